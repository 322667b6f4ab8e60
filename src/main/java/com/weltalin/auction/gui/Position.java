/*
 * Stores a component's x and y, both read from config and defaulting to 0; the sized bounds
 * classes extend it.
 */
package com.weltalin.auction.gui;

public class Position implements Configurable {
	int x;
	int y;
	
	@Override
	public void configure(BukkitConfig config) {
		this.x = config.getIntOrDefault("x", 0);
		this.y = config.getIntOrDefault("y", 0);
	}
	
	public int getX() {
		return this.x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return this.y;
	}

	public void setY(int y) {
		this.y = y;
	}
}
