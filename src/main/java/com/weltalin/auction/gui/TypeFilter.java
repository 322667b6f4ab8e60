/*
 * Matches an item article when its material's enum name, such as DIAMOND_SWORD, contains a match
 * for the search text read as a regular expression; unlike the other filters, no color codes are
 * stripped.
 */
package com.weltalin.auction.gui;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.inventory.ItemStack;

public class TypeFilter implements Filter {
	private static TypeFilter instance;

	@Override
	public String getName() {
		return "type";
	}

	@Override
	public boolean matches(ArticleType type, Object o, String text) {
		if ((type instanceof ItemArticleType) && (o instanceof ItemStack)) {
			ItemStack item = (ItemStack) o;
			String name = item.getType().name();
			Pattern pattern = Pattern.compile(text);
			Matcher matcher = pattern.matcher(name);
			return matcher.find();
		}
		return false;
	}
	
	private TypeFilter() {
		
	}
	
	/**
	 * Creates the single instance on first use.
	 */
	public static TypeFilter getInstance() {
		if (instance == null) {
			instance = new TypeFilter();
		}
		return instance;
	}
}
