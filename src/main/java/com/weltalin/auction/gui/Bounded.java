package com.weltalin.auction.gui;

/**
 * Something placed at x/y with a scale, whose y can be moved.
 */
public interface Bounded extends MailCallback {
	int getX();
	int getY();
	void setY(int y);
	int getScale();
}
