// Stand-in for the VexView API (client window renderer): an item slot with an id.
package lk.vexview.gui.components;

import org.bukkit.inventory.ItemStack;

public class VexSlot extends VexComponents {
	private final int id;
	private ItemStack item;

	public VexSlot(int id, int x, int y, ItemStack item) {
		super(x, y, 18, 18);
		this.id = id;
		this.item = item;
	}

	public ItemStack getItem() {
		return item;
	}

	/** Host side: the slot's id, and an item put in by the user. */
	public int getId() {
		return id;
	}

	public void setItem(ItemStack item) {
		this.item = item;
	}
}
