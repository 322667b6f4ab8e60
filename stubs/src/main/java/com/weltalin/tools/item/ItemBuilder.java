// Stand-in for the maker's library com.weltalin.tools (item helpers).
package com.weltalin.tools.item;

import org.bukkit.Material;

public class ItemBuilder {
	/** The Material of that name (or game id), null when there is none. */
	public static Material createMaterial(String name) {
		return Material.matchMaterial(name);
	}
}
