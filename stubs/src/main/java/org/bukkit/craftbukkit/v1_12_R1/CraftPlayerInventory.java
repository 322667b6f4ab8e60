// Stand-in for CraftBukkit (Minecraft 1.12 server): a player's inventory, 36 storage slots.
package org.bukkit.craftbukkit.v1_12_R1;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class CraftPlayerInventory implements PlayerInventory {
	private final ItemStack[] slots = new ItemStack[36];
	private volatile int held;

	@Override
	public synchronized ItemStack getItem(int index) {
		ItemStack item = slots[index];
		if (item != null && (item.getAmount() <= 0 || item.getType() == Material.AIR)) {
			slots[index] = item = null; // a stack taken down to nothing leaves the slot empty
		}
		return item;
	}

	@Override
	public synchronized void setItem(int index, ItemStack item) {
		slots[index] = item == null || item.getType() == Material.AIR ? null : item.clone();
	}

	@Override
	public int getHeldItemSlot() {
		return held;
	}

	@Override
	public void setHeldItemSlot(int slot) {
		if (slot < 0 || slot > 8) {
			throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
		}
		held = slot;
	}
}
