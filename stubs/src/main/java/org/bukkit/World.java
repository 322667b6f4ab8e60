// Stand-in for the Bukkit API (Minecraft 1.12 server): a world, where items can be dropped.
package org.bukkit;

import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public interface World {
	/** Drops a copy of the item at the location (fires ItemSpawnEvent; a cancelled drop does not stay). */
	Item dropItem(Location location, ItemStack item);
}
