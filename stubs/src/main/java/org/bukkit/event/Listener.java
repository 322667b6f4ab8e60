// Stand-in for the Bukkit API (Minecraft 1.12 server): marks a class holding @EventHandler methods.
package org.bukkit.event;

public interface Listener {
}
