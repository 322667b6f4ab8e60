// Stand-in for PlaceholderAPI (me.clip.placeholderapi): answers the placeholders of one identifier.
package me.clip.placeholderapi;

import org.bukkit.entity.Player;

public abstract class PlaceholderHook {
	/** The value of %identifier_params% for p, or null to leave the placeholder as is. */
	public abstract String onPlaceholderRequest(Player p, String params);
}
