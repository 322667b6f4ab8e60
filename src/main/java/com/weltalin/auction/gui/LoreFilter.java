/*
 * Matches an item article when any line of its lore, with color codes stripped, contains a match
 * for the search text read as a regular expression. Any other article type, a non-ItemStack
 * object, or an item without meta or lore gives false.
 */
package com.weltalin.auction.gui;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class LoreFilter implements Filter {
	private static LoreFilter instance;

	private LoreFilter() {
		
	}
	
	public static LoreFilter getInstance() {
		if (instance == null) {
			instance = new LoreFilter();
		}
		return instance;
	}
	
	@Override
	public String getName() {
		return "lore";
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
					if (!im.hasLore()) {
						return false;
					} else {
						List<String> lore = im.getLore();
						// The pattern is compiled anew on every call, so a malformed text throws
						// PatternSyntaxException here; find accepts a match anywhere in the line.
						Pattern pattern = Pattern.compile(text);
						for (String s : lore) {
							Matcher matcher = pattern.matcher(StringUtil.stripColor(s));
							if (matcher.find()) {
								return true;
							}
						}
					}
					return false;
				}
			}
		}
		return false;
	}
}
