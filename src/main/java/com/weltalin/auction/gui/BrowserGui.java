/*
 * Describes a browser-style VexView window: a URL plus a scrollable frame. The frame's position,
 * size and scroll extents all live in one ScrollSizedPosition read from config. The accessors only
 * forward to that bounds object, and createGui passes url, x, y, w, h, xs and ys, in that order,
 * to VexGui.
 */
package com.weltalin.auction.gui;

import lk.vexview.gui.VexGui;

public class BrowserGui implements Configurable {
	String url;
	ScrollSizedPosition bounds = new ScrollSizedPosition();
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getX() {
		return bounds.getX();
	}

	public int getW() {
		return bounds.getW();
	}

	public void setX(int x) {
		this.bounds.setX(x);
	}

	public int getXs() {
		return bounds.getXs();
	}

	public void setW(int w) {
		this.bounds.setW(w);
	}

	public void setXs(int xs) {
		this.bounds.setXs(xs);
	}

	public int getY() {
		return bounds.getY();
	}

	public int getH() {
		return bounds.getH();
	}

	public void setY(int y) {
		this.bounds.setY(y);
	}

	public void setH(int h) {
		this.bounds.setH(h);
	}

	public int getYs() {
		return bounds.getYs();
	}

	public void setYs(int ys) {
		this.bounds.setYs(ys);
	}

	@Override
	public void configure(BukkitConfig config) {
		// A missing url key gives an empty string; the bounds then read their own keys from the
		// same section.
		this.url = config.getStringOrDefault("url", "");
		this.bounds.configure(config);
	}

	public VexGui createGui() {
		return new VexGui(this.url, getX(), getY(), getW(), getH(), getXs(), getYs());
	}
}
