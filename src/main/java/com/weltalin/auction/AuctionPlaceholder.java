package com.weltalin.auction;

import com.weltalin.auction.gui.Auction;

import me.clip.placeholderapi.PlaceholderHook;

import org.bukkit.entity.Player;

public class AuctionPlaceholder extends PlaceholderHook {
	@Override
	public String onPlaceholderRequest(Player p, String s) {
		// Placeholder names match regardless of case.
		if (s.equalsIgnoreCase("upper_amount")) {
			return Integer.toString(Auction.countPlayerItems(p.getUniqueId().toString()));
		} else if (s.equalsIgnoreCase("upper_max")) {
			return Integer.toString(Auction.getUpperLimit(p));
		}
		// Unknown placeholder names are echoed back unchanged instead of returning null.
		return s;

	}
}
