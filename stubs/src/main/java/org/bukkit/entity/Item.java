// Stand-in for the Bukkit API (Minecraft 1.12 server): an item lying in the world.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface Item {
	ItemStack getItemStack();
}
