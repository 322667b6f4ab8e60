/*
 * Adds a width and height, each defaulting to 10, to a position; configure reads them before x and
 * y.
 */
package com.weltalin.auction.gui;

public class SizedPosition extends Position {
	int w;
	int h;

	@Override
	public void configure(BukkitConfig config) {
		this.w = config.getIntOrDefault("w", 10);
		this.h = config.getIntOrDefault("h", 10);
		super.configure(config);
	}

	public int getW() {
		return this.w;
	}

	public void setW(int w) {
		this.w = w;
	}

	public int getH() {
		return this.h;
	}

	public void setH(int h) {
		this.h = h;
	}
}
