// Stand-in for the Bukkit API (Minecraft 1.12 server): an event that can be cancelled.
package org.bukkit.event;

public interface Cancellable {
	boolean isCancelled();

	void setCancelled(boolean cancel);
}
