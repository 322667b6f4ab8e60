/*
 * Matches an item article by its display name. Color codes are stripped, and the search text, read
 * as a regular expression, must be found somewhere in the name. Items without meta or without a
 * display name, and any other type or object, give false.
 */
package com.weltalin.auction.gui;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class NameFilter implements Filter {
	private static NameFilter instance;

	private NameFilter() {
		
	}

	@Override
	public String getName() {
		return "name";
	}

	@Override
	public boolean matches(ArticleType type, Object o, String text) {
		if (type instanceof ItemArticleType) {
			if (o instanceof ItemStack) {
				ItemStack item = (ItemStack) o;
				if (!item.hasItemMeta()) {
					return false;
				} else {
					ItemMeta im = item.getItemMeta();
					if (!im.hasDisplayName()) {
						return false;
					}
					String name = StringUtil.stripColor(im.getDisplayName());
					Pattern pattern = Pattern.compile(text);
					Matcher matcher = pattern.matcher(name);
					return matcher.find();
				}
			}
		}
		return false;
	}
	
	/**
	 * Creates the single instance on first use.
	 */
	public static NameFilter getInstance() {
		if (instance == null) {
			instance = new NameFilter();
		}
		return instance;
	}
}
