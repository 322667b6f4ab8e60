/*
 * Places one item slot at a configured position plus an optional offset. Each createSlot overload
 * supplies zero offsets or a null item and ends in the four-argument form, which builds the
 * VexSlot with the given id.
 */
package com.weltalin.auction.gui;

import lk.vexview.gui.components.VexSlot;

import org.bukkit.inventory.ItemStack;

public class SlotComponent implements Configurable {
	Position position = new Position();

	public int getX() {
		return position.getX();
	}

	public void setX(int x) {
		this.position.setX(x);
	}

	public int getY() {
		return position.getY();
	}

	public void setY(int y) {
		this.position.setY(y);
	}

	@Override
	public void configure(BukkitConfig config) {
		this.position.configure(config);
	}

	public VexSlot createSlot(int id, int offsetX, int offsetY) {
		return createSlot(id, offsetX, offsetY, null);
	}
	
	public VexSlot createSlot(int id) {
		return createSlot(id, 0, 0);
	}

	public VexSlot createSlot(int id, int offsetX, int offsetY, ItemStack item) {
		// A null item gives an empty slot.
		return new VexSlot(id, this.position.getX() + offsetX, this.position.getY() + offsetY, item);
	}

	public VexSlot createSlot(int id, ItemStack item) {
		return createSlot(id, 0, 0, item);
	}
}
