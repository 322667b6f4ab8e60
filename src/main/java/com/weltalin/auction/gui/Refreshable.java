/*
 * Something with a name that can be told to rebuild its content.
 */
package com.weltalin.auction.gui;

public interface Refreshable {
	String getName();
	void refresh();
}
