/*
 * Lays out a mail's item slots as a grid of 18-pixel cells with configurable gaps, wrapping after
 * lineAmount columns. The slot count comes from the email config's item-amount, not from how many
 * items the mail holds.
 */
package com.weltalin.auction.gui;

import java.util.List;

import lk.vexview.gui.components.VexComponents;
import lk.vexview.gui.components.VexSlot;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class SlotGrid implements Configurable {
	Position position = new Position();
	int lineAmount;
	int spaceX;
	int spaceY;

	@Override
	public void configure(BukkitConfig config) {
		this.position.configure(config);
		this.lineAmount = config.getIntOrDefault("line-amount", 8);
		this.spaceX = config.getIntOrDefault("space-x", 1);
		this.spaceY = config.getIntOrDefault("space-y", 1);
	}

	public List<VexComponents> createSlots(Player p, AuctionRecord record) {
		return createSlots(p, record, 0, 0);
	}

	public List<VexComponents> createSlots(Player p, AuctionRecord record, int offsetX, int offsetY) {
		List<VexComponents> loc = CollectionFactory.newArrayList();
		int line = 0;
		int column = 0;
		List<ItemStack> items = record.getData().getItems();
		int size = ConfigManager.getConfigOrNull("email").getIntOrDefault("item-amount", 8);
		for (int i = 0; i < size; i++) {
			// Slots past the end of the item list stay empty, and so do all slots once the items
			// are taken out. Example: with spacing 1 and 8 per line, slot 9 sits one cell right
			// and one down, 19 pixels each way.
			VexSlot vs = new VexSlot(i, offsetX + this.position.getX() + column * (18 + this.spaceX),
					offsetY + this.position.getY() + line * (18 + this.spaceY),
					(i < items.size()) && (record.getData().getTakeOut() == MailData.TakeOutStatus.NO) ? items.get(i) : null);
			loc.add(vs);
			column++;
			if (column >= this.lineAmount) {
				line++;
				column = 0;
			}
		}
		return loc;
	}
}
