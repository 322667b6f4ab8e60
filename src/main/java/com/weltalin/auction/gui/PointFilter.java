/*
 * Matches a point article when its value's string form, with color codes stripped, contains a
 * match for the search text read as a regular expression; other article types give false.
 */
package com.weltalin.auction.gui;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PointFilter implements Filter {
	private static PointFilter instance;
	
	private PointFilter() {
		
	}
	
	public static PointFilter getInstance() {
		if (instance == null) {
			instance = new PointFilter();
		}
		return instance;
	}
	
	@Override
	public String getName() {
		return "point";
	}

	@Override
	public boolean matches(ArticleType type, Object o, String text) {
		if ((type instanceof PointArticleType)
				&& ((o instanceof Integer) || (o.getClass() != Integer.TYPE))) {
			String value = o.toString();
			// Example: value 250 with text "^2" matches, since find checks from the start of
			// "250".
			Pattern pattern = Pattern.compile(text);
			Matcher matcher = pattern.matcher(StringUtil.stripColor(value));
			return matcher.find();
		}
		return false;
	}
}
