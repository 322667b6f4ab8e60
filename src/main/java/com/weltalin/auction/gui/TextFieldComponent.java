/*
 * Describes an input box by its bounds and a length read from config, with 20 by default, and
 * builds VexTextField instances from them. The createField overloads supply null content or zero
 * offsets, and all end in the four-argument form.
 */
package com.weltalin.auction.gui;

import lk.vexview.gui.components.VexTextField;

public class TextFieldComponent implements Configurable {
	SizedPosition bounds = new SizedPosition();
	/**
	 * Passed to every VexTextField built here, after the bounds and before the id.
	 */
	int length;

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

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	@Override
	public void configure(BukkitConfig config) {
		this.bounds.configure(config);
		this.length = config.getIntOrDefault("length", 20);
	}

	@Override
	public String toString() {
		return new StringBuilder("InputSet [getX()=").append(getX()).append(", getW()=").append(getW())
				.append(", getY()=").append(getY()).append(", getH()=").append(getH()).append(", getLength()=")
				.append(getLength()).append("]").toString();
	}

	public VexTextField createField(int id) {
		return createField(id, null);
	}

	public VexTextField createField(int id, int offsetX, int offsetY) {
		return createField(id, null, offsetX, offsetY);
	}

	public VexTextField createField(int id, String content) {
		return createField(id, content, 0, 0);
	}

	public VexTextField createField(int id, String content, int offsetX, int offsetY) {
		VexTextField vtf;
		// Null, empty or whitespace-only content picks the constructor without initial text, so a
		// field given "  " opens empty; any other content is passed as written, untrimmed.
		if ((content == null) || (content.trim().length() == 0)) {
			vtf = new VexTextField(this.bounds.x + offsetX, this.bounds.y + offsetY, this.bounds.w, this.bounds.h, this.length, id);
		} else {
			vtf = new VexTextField(this.bounds.x + offsetX, this.bounds.y + offsetY, this.bounds.w, this.bounds.h, this.length,
					id, content);
		}
		return vtf;
	}
}
