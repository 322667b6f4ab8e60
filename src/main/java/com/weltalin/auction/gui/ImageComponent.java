/*
 * Holds an image's URL, bounds and optional hover lines from config, and turns them into a
 * VexImage for one player. configure fills the bounds from the same section, then the url and the
 * hover list. createImage shifts only the position by the offsets, never the size.
 */
package com.weltalin.auction.gui;

import java.util.List;

import lk.vexview.gui.components.VexHoverText;
import lk.vexview.gui.components.VexImage;

import org.bukkit.entity.Player;

public class ImageComponent implements Configurable {
	String url;
	SizedPosition bounds = new SizedPosition();
	/**
	 * Must not be null, since createImage calls isEmpty on it.
	 */
	List<String> hoverLines = CollectionFactory.newArrayList();

	public int getX() {
		return bounds.getX();
	}

	public int getW() {
		return bounds.getW();
	}

	public void setX(int x) {
		this.bounds.setX(x);
	}

	public void setW(int w) {
		this.bounds.setW(w);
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<String> getHoverLines() {
		return hoverLines;
	}

	public void setHoverLines(List<String> hover) {
		this.hoverLines = hover;
	}

	@Override
	public void configure(BukkitConfig config) {
		this.bounds.configure(config);
		this.url = config.getStringOrDefault("url", "");
		this.hoverLines = config.getStringList("hover");
	}

	public VexImage createImage(Player p) {
		return createImage(p, 0, 0);
	}

	public VexImage createImage(Player p, int offsetX, int offsetY) {
		VexImage vi;
		// With no hover lines the image is built without hover text; otherwise each line has its
		// placeholders filled for p. Example: bounds x 5 with offsetX 20 places the image at x 25.
		if (this.hoverLines.isEmpty()) {
			vi = new VexImage(this.url, this.bounds.x + offsetX, this.bounds.y + offsetY, this.bounds.w, this.bounds.h);
		} else {
			vi = new VexImage(this.url, this.bounds.x + offsetX, this.bounds.y + offsetY, this.bounds.w, this.bounds.h,
					new VexHoverText(StringUtil.translatePlaceholders(p, this.hoverLines)));
		}
		return vi;
	}
}
