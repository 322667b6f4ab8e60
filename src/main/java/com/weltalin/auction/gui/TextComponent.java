/*
 * Turns a configured line of text, with its position and scale, into a VexText for one player.
 * Every createText overload ends in the four-argument form. That form first lets an optional
 * TextReplacer rewrite the raw text and then fills the player's placeholders, so text inserted by
 * the replacer is placeholder-filled too.
 */
package com.weltalin.auction.gui;

import java.util.Arrays;

import lk.vexview.gui.components.VexText;

import org.bukkit.entity.Player;

public class TextComponent implements Configurable {
	Position position = new Position();
	String content;
	double scale;

	@Override
	public void configure(BukkitConfig config) {
		this.position.configure(config);
		this.content = config.getStringOrDefault("text", "");
		// A missing scale key keeps the text at scale 1.0, and a missing text key gives an empty
		// line.
		this.scale = config.getDoubleOrDefault("scale", 1.0D);
	}

	public int getX() {
		return this.position.getX();
	}

	public void setX(int x) {
		this.position.setX(x);
	}

	public int getY() {
		return this.position.getY();
	}

	public void setY(int y) {
		this.position.setY(y);
	}

	public String getContent() {
		return this.content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public double getScale() {
		return this.scale;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	@Override
	public String toString() {
		return new StringBuilder("TextSet [getX()=").append(getX()).append(", getY()=").append(getY())
				.append(", getContent()=").append(getContent()).append(", getScale()=").append(getScale())
				.append("]").toString();
	}

	public VexText createText(Player p, TextReplacer replaces, int offsetX, int offsetY) {
		String text = this.content;
		if (replaces != null) {
			text = replaces.replace(text);
		}
		// The result is a single-line list; the offsets move the text but leave its scale
		// unchanged.
		return new VexText((this.position.x + offsetX), (this.position.y + offsetY), Arrays.asList(
				StringUtil.translatePlaceholders(p, text)), this.scale);
	}

	public VexText createText(Player p, TextReplacer replaces) {
		return createText(p, replaces, 0, 0);
	}

	public VexText createText(Player p, int offsetX, int offsetY) {
		return createText(p, null, offsetX, offsetY);
	}

	public VexText createText(Player p) {
		return createText(p, 0, 0);
	}
}
