/*
 * Shows a mail's content lines in a scrolling list whose inner height grows with the estimated
 * number of wrapped lines. configure reads the frame bounds and the characters per line.
 * createList then places all lines as one text at the list's origin.
 */
package com.weltalin.auction.gui;

import java.util.List;

import lk.vexview.gui.components.VexScrollingList;
import lk.vexview.gui.components.VexText;

import org.bukkit.entity.Player;

public class ScrollListComponent implements Configurable {
	SizedPosition bounds = new SizedPosition();
	int lineLength;

	public int getX() {
		return bounds.getX();
	}

	public void setX(int x) {
		this.bounds.setX(x);
	}

	public int getW() {
		return bounds.getW();
	}

	public void setW(int w) {
		this.bounds.setW(w);
	}

	public int getY() {
		return bounds.getY();
	}

	public void setY(int y) {
		this.bounds.setY(y);
	}

	public int getH() {
		return bounds.getH();
	}

	public void setH(int h) {
		this.bounds.setH(h);
	}

	@Override
	public void configure(BukkitConfig config) {
		this.bounds.configure(config);
		this.lineLength = config.getIntOrDefault("line-length", 14);
		// Kept at least 1: with 0 the wrap loop below would never shorten a line, and a negative
		// value would make substring throw.
		if (this.lineLength < 1) {
			this.lineLength = 1;
		}
	}

	public VexScrollingList createList(Player p, AuctionRecord record) {
		List<String> content = record.getData().getContent();
		VexText vt = new VexText(0, 0, content);
		int lines = 0;
		// Counts each line, plus how many lineLength chunks follow its first. With length 14, a
		// 30-character line adds 3.
		for (String s : content) {
			String l = s;
			lines++;
			while (l.length() > this.lineLength) {
				l = l.substring(this.lineLength);
				lines++;
			}
		}
		// The inner height allows 12 per line plus 4, but never less than the frame height minus
		// 4. Example: 5 counted lines with h 100 give max(64, 96) = 96.
		VexScrollingList vsl = new VexScrollingList(getX(), getY(), getW(), getH(),
				Math.max(lines * 12 + 4, getH() - 4));
		vsl.addComponent(vt);
		return vsl;
	}
}
