/*
 * Decides whether an article of a given type matches a search text.
 */
package com.weltalin.auction.gui;

public interface Filter {
	public String getName();
	public boolean matches(ArticleType type,Object o,String text);
}
