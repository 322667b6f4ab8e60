/*
 * Starts or stops two repeating asynchronous Bukkit timers whose periods come from the email
 * config. One queues a mail sync through MailManager.scheduleAutoUpdate and the other calls
 * MailManager.updateIcons; MailManager.reset turns both on.
 */
package com.weltalin.auction.gui;

import com.weltalin.auction.PxAuction;

import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class MailTimers {
    private static BukkitTask updateTask;
    private static BukkitTask iconTask;

    /**
     * 根据配置文件设置定时器
     *
     * @param enable 是否启用定时器，false会直接关闭所有定时器
     */
    public static void setTimers(boolean enable) {
        if (enable) {
            // Config values are seconds, turned into ticks at 20 per second and truncated: 5 gives
            // 100 ticks, 0.5 gives 10, and 0.04 gives 0, which leaves that timer off.
            long time = (long) (ConfigManager.getConfigOrNull("email").getDoubleOrDefault("update-time", 5D) * 20);
            long iconTime = (long) (ConfigManager.getConfigOrNull("email").getDoubleOrDefault(
                    "update-icon", 1D) * 20);

            //先关闭原先定时器
            if (updateTask != null) {
                updateTask.cancel();
            }
            if (iconTask != null) {
                iconTask.cancel();
            }

            //如果定时器时间大于0，则启动定时器
            // 如果关闭了就等于不启用
            if (time > 0L) {
                // The timer only enqueues a task, so the database query itself runs on the mail
                // dispatcher thread.
                updateTask = new BukkitRunnable() {
                    @Override
                    public void run() {
                        MailManager.scheduleAutoUpdate();
                    }
                }.runTaskTimerAsynchronously(PxAuction.getInstance(), time, time); // 异步执行自动更新任务
            }
            if (iconTime > 0L) {
                iconTask = new BukkitRunnable() {
                    @Override
                    public void run() {
                        MailManager.updateIcons();
                    }
                }.runTaskTimerAsynchronously(PxAuction.getInstance(), iconTime, iconTime); // 异步执行图标更新任务
            }
        } else {
            if (updateTask != null) {
                updateTask.cancel();
            }
            if (iconTask != null) {
                iconTask.cancel();
            }
        }
    }
}
