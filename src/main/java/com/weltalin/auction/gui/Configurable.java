/*
 * Lets a GUI piece fill its fields from one config section.
 */
package com.weltalin.auction.gui;

public interface Configurable {
	void configure(BukkitConfig config);
}
