/*
 * Builds a scrolling list of the window's mail records, stacking up to maxAmount rows inside the
 * configured bounds and sizing the scroll height to fit them.
 */
package com.weltalin.auction.gui;

import java.util.List;

import lk.vexview.gui.components.ScrollingListComponent;
import lk.vexview.gui.components.VexScrollingList;

import org.bukkit.entity.Player;

public class ScrollListLayout implements Configurable {
	public ScrollListLayout() {
	}

	/**
	 * Holds the outer position and size of the visible list, which the getters and setters below
	 * read and write.
	 */
	SizedPosition bounds = new SizedPosition();
	int startX;
	int startY;
	int rowHeight;
	int rowSpacing;
	int maxAmount;
	MailEntry emailRowLayout = new MailEntry();

	public int getX() {
		return bounds.getX();
	}

	public int getWidth() {
		return bounds.getW();
	}

	public void setX(int x) {
		bounds.setX(x);
	}

	public void setWidth(int w) {
		bounds.setW(w);
	}

	public int getY() {
		return bounds.getY();
	}

	public int getHeight() {
		return bounds.getH();
	}

	public void setY(int y) {
		bounds.setY(y);
	}

	public void setHeight(int h) {
		bounds.setH(h);
	}

	public int getStartX() {
		return startX;
	}

	public int getStartY() {
		return startY;
	}

	public int getRowHeight() {
		return rowHeight;
	}

	public int getMaxAmount() {
		return maxAmount;
	}

	@Override
	public void configure(BukkitConfig config) {
		bounds.configure(config);
		startX = config.getIntOrDefault("start-x", 0);
		startY = config.getIntOrDefault("start-y", 0);
		rowSpacing = config.getIntOrDefault("one-space", 0);
		rowHeight = config.getIntOrDefault("one-h", 0);
		maxAmount = config.getIntOrDefault("max-amount", 15);
		emailRowLayout.configure(config.getSubConfig("email"));
	}

	public VexScrollingList createList(Player player, EmailWindow w) {
		return createList(player, w, 0, 0);
	}

	public VexScrollingList createList(Player player, EmailWindow w, int offsetX, int offsetY) {
		List<ScrollingListComponent> components = CollectionFactory.newArrayList();
		int maxH = 0;
		int id = 0;
		for (AuctionRecord record : w.getEmails()) {
			if (id >= getMaxAmount()) {
				break;
			}
			// maxH tracks the bottom of the last row: with startY 0, rows 20 high and 5 apart, it
			// reaches 70 after three rows.
			maxH = startY + (id + 1) * rowHeight + id * rowSpacing;
			components.addAll(
					emailRowLayout.createEntry(record, w, player, id, startX, startY + id * (rowHeight + rowSpacing)));
			id++;
		}

		// The last argument is maxH or the visible height minus 4, whichever is larger, so a short
		// or empty list still gets a value near the view height.
		VexScrollingList vsl = new VexScrollingList(getX() + offsetX, getY() + offsetY, getWidth(), getHeight(),
				Math.max(maxH, getHeight() - 4));
		for (ScrollingListComponent s : components) {
			vsl.addComponent(s);
		}
		return vsl;
	}
}
