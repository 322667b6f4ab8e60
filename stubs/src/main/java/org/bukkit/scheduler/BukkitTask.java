// Stand-in for the Bukkit API (Minecraft 1.12 server): a scheduled task.
package org.bukkit.scheduler;

public interface BukkitTask {
	void cancel();
}
