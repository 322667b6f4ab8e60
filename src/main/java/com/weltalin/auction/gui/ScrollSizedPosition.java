/*
 * Adds scroll extents xs and ys to a sized position.
 */
package com.weltalin.auction.gui;

public class ScrollSizedPosition extends SizedPosition {
	int xs;
	int ys;

	@Override
	public void configure(BukkitConfig config) {
		// Runs first so that missing xs and ys fall back to the configured w and h rather than 0.
		super.configure(config);
		this.xs = config.getIntOrDefault("xs", getW());
		this.ys = config.getIntOrDefault("ys", getH());
	}

	public int getXs() {
		return this.xs;
	}

	public void setXs(int xs) {
		this.xs = xs;
	}

	public int getYs() {
		return this.ys;
	}

	public void setYs(int ys) {
		this.ys = ys;
	}
}
