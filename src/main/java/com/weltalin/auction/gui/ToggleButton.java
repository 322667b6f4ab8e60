/*
 * Extends a configured button with an on/off state kept per player and per button id. Clicking
 * flips the state and then runs the optional callback. While the state is on, the next build of
 * the button shows the url3 image for both normal and hover. States live in one static map keyed
 * by player UUID, so they outlast a single GUI until clearStates or resetClick removes them.
 */
package com.weltalin.auction.gui;

import java.util.List;
import java.util.Map;

import lk.vexview.gui.components.ButtonFunction;
import lk.vexview.gui.components.VexButton;
import lk.vexview.gui.components.VexComponents;

import org.bukkit.entity.Player;

public class ToggleButton extends ConfigButton {
	public static final String OPTIONAL_SUFFIX = "optional";
	// image url shown while the button is toggled on
	String secondaryUrl;
	// statically managed click states
	private static final Map<String, ClickData> clickStates = CollectionFactory.newConcurrentHashMap();
	
	/**
	 * Wipes every toggle state of this one player.
	 */
	public static void clearStates(Player p) {
		clickStates.remove(p.getUniqueId().toString());
	}
	
	/**
	 * Holds one player's states, each keyed by the button id followed by the UUID.
	 */
	private static class ClickData {
		Map<String, Boolean> clicked = CollectionFactory.newHashMap();
	}
	
	public void resetClick(Player p, String id) {
		if (clickStates.get(p.getUniqueId().toString()) != null) {
			// Uses the same id-plus-UUID key as toggleClick and isClicked, so only that one button
			// returns to off.
			String sid = id + p.getUniqueId().toString();
			clickStates.get(p.getUniqueId().toString()).clicked.remove(sid);
		}
	}
	
	void toggleClick(Player p, Object id) {
		if (!clickStates.containsKey(p.getUniqueId().toString())) {
			clickStates.put(p.getUniqueId().toString(), new ClickData());
		}
		ClickData data = clickStates.get(p.getUniqueId().toString());
		String sid = id + p.getUniqueId().toString();
		// An unknown id starts at false, so the first click turns it on.
		if (!data.clicked.containsKey(sid)) {
			data.clicked.put(sid, false);
		}
		data.clicked.put(sid, !data.clicked.get(sid));
	}
	
	public static boolean isClicked(Player p, Object id) {
		String key = p.getUniqueId().toString();
		String sid = id + p.getUniqueId().toString();
		if (!clickStates.containsKey(key)) {
			return false;
		} else if (!clickStates.get(key).clicked.containsKey(sid)) {
			return false;
		} else {
			return clickStates.get(key).clicked.get(sid);
		}
	}
	
	@Override
	public void configure(BukkitConfig config) {
		super.configure(config);
		this.secondaryUrl = config.getStringOrDefault("url3", "");
	}
	
	public List<VexComponents> createButton(Player p, Object id, TextReplacer name, ActionCallback bf, int offsetX, int offsetY) {
		List<VexComponents> loc = CollectionFactory.newArrayList();
		// The component id puts the optional suffix between the id and the UUID, so it differs
		// from the state key, which is the id plus the UUID.
		String sid = id + "-" + OPTIONAL_SUFFIX + p.getUniqueId().toString();
		int x = this.layout.x + offsetX;
		int y = this.layout.y + offsetY;
		// isClicked is read while the button is built, so a click changes the images only once the
		// button is built again.
		VexButton vb = new VexButton(sid, name == null ? this.label : name.replace(this.label),
				isClicked(p, id) ? this.secondaryUrl : this.normalUrl,
				isClicked(p, id) ? this.secondaryUrl : this.hoverUrl, x, y, this.layout.w, this.layout.h,
				new ButtonFunction() {
					public void run(Player player) {
						toggleClick(player, id);
						if (bf != null) {
							bf.run();
						}
					}
				});
		loc.add(vb);
		return loc;
	}

	@Override
	public VexButton createButton(Object id) {
		return createButton(id, 0, 0);
	}
}
