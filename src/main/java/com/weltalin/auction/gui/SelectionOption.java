/*
 * Holds one selectable option: its label, hover lines and the condition strings it adds to a
 * filter when chosen; text defaults to empty.
 */
package com.weltalin.auction.gui;

import java.util.List;

public class SelectionOption implements Configurable {
    String text;
    List<String> hover = CollectionFactory.newArrayList();
    List<String> condition = CollectionFactory.newArrayList();

    @Override
    public void configure(BukkitConfig config) {
        text = config.getStringOrDefault("text", "");
        hover = config.getStringList("hover");
        condition = config.getStringList("condition");
    }
}
