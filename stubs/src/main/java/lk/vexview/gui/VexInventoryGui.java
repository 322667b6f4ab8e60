// Stand-in for the VexView API (client window renderer): a window with item slots and a cursor item.
package lk.vexview.gui;

import lk.vexview.gui.components.VexComponents;
import lk.vexview.gui.components.VexSlot;
import org.bukkit.inventory.ItemStack;

public class VexInventoryGui extends VexGui {
	private final int invX, invY;
	private ItemStack crossItem;

	public VexInventoryGui(String url, int x, int y, int w, int h, int xs, int ys, int invX, int invY) {
		super(url, x, y, w, h, xs, ys);
		this.invX = invX;
		this.invY = invY;
	}

	/** The slot with this id, or null. */
	public VexSlot getSlotById(int id) {
		for (VexComponents c : getComponents()) {
			if (c instanceof VexSlot && ((VexSlot) c).getId() == id) {
				return (VexSlot) c;
			}
		}
		return null;
	}

	/** The item held on the cursor. */
	public void setCrossItem(ItemStack item) {
		crossItem = item;
	}
}
