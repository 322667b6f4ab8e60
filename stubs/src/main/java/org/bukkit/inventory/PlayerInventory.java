// Stand-in for the Bukkit API (Minecraft 1.12 server): a player's 36 storage slots (0-8 the hotbar).
package org.bukkit.inventory;

public interface PlayerInventory {
	/** The stack in the slot (the live stack, not a copy), or null when the slot is empty. */
	ItemStack getItem(int index);

	/** Puts a copy of the item in the slot; null or air empties it. */
	void setItem(int index, ItemStack item);

	int getHeldItemSlot();

	void setHeldItemSlot(int slot);
}
