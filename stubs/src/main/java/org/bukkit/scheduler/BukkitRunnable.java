// Stand-in for the Bukkit API (Minecraft 1.12 server): a task the plug-in schedules on the server.
// Async tasks run on daemon timer threads; a tick is 50 ms (20 ticks a second).
package org.bukkit.scheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
	private static final ScheduledExecutorService TIMER = Executors.newScheduledThreadPool(4, r -> {
		Thread t = new Thread(r, "Bukkit async timer");
		t.setDaemon(true);
		return t;
	});
	private BukkitTask task;

	/** Runs this every period ticks, the first time after delay ticks. */
	public synchronized BukkitTask runTaskTimerAsynchronously(Plugin plugin, long delay, long period) {
		if (task != null) {
			throw new IllegalStateException("Already scheduled");
		}
		final ScheduledFuture<?> future = TIMER.scheduleAtFixedRate(() -> {
			try {
				run();
			} catch (Throwable e) {
				System.out.println("[" + plugin.getName() + "] Task threw: " + e);
				e.printStackTrace();
			}
		}, Math.max(0, delay) * 50, Math.max(1, period) * 50, TimeUnit.MILLISECONDS);
		return task = () -> future.cancel(false);
	}

	public synchronized void cancel() {
		if (task == null) {
			throw new IllegalStateException("Not scheduled yet");
		}
		task.cancel();
	}
}
