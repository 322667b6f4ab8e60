package com.weltalin.auction.gui;

import com.weltalin.auction.PxAuction;

import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class AuctionScheduler {
	private static BukkitTask updateTask;
	private static BukkitTask checkTask;

	/**
	 * Both running tasks are cancelled first, so repeated calls never stack timers. With false,
	 * the tasks are only cancelled.
	 */
	public static void schedule(boolean enable) {
		if (enable) {
			// config values are in seconds, converted to ticks
			long time = (long) (ConfigManager.getConfig().getDoubleOrDefault("base.auto-update-time", 3) * 20);
			if (updateTask != null)
				updateTask.cancel();
			if (checkTask != null) {
				checkTask.cancel();
			}
			// A non-positive interval disables auto-update. The default of 3 seconds becomes 60
			// ticks.
			if(time > 0){
				updateTask = new BukkitRunnable() {
					@Override
					public void run() {
						Auction.scheduleAutoUpdate();
					}
				}.runTaskTimerAsynchronously(PxAuction.getInstance(), time, time);
			}
			long check = (long) (ConfigManager.getConfig().getDoubleOrDefault("base.auto-check-shelf", 2) * 20);
			// Unlike auto-update, the shelf check always runs. A non-positive value falls back to
			// 40 ticks, which is 2 seconds.
			if (check <= 0) {
				check = 2 * 20;
			}
			checkTask = new BukkitRunnable() {
				@Override
				public void run() {
					Auction.scheduleShelfCheck();
				}
			}.runTaskTimerAsynchronously(PxAuction.getInstance(), check, check);
		} else {
			if (updateTask != null)
				updateTask.cancel();
			if (checkTask != null) {
				checkTask.cancel();
			}
		}

	}
}
