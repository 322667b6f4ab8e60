/*
 * Matches a money article when its value's string form, with color codes stripped, contains a
 * match for the search text read as a regular expression; other article types give false.
 */
package com.weltalin.auction.gui;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MoneyFilter implements Filter {
	private static MoneyFilter instance;
	
	private MoneyFilter() {
		
	}
	
	public static MoneyFilter getInstance() {
		if (instance == null) {
			instance = new MoneyFilter();
		}
		return instance;
	}
	
	@Override
	public String getName() {
		return "money";
	}

	@Override
	public boolean matches(ArticleType type, Object o, String text) {
		if ((type instanceof MoneyArticleType)
				&& ((o instanceof Integer) || (o.getClass() != Integer.TYPE))) {
			String value = o.toString();
			// Compiled on each call, so a malformed text throws PatternSyntaxException.
			Pattern pattern = Pattern.compile(text);
			Matcher matcher = pattern.matcher(StringUtil.stripColor(value));
			return matcher.find();
		}
		return false;
	}
}
