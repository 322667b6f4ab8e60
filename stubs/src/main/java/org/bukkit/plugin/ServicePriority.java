// Stand-in for the Bukkit API (Minecraft 1.12 server): priority of a registered service.
package org.bukkit.plugin;

public enum ServicePriority {
	Lowest, Low, Normal, High, Highest
}
