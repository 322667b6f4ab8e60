/*
 * Holds one text entry and the list of condition strings read from a config section; the text
 * falls back to an empty string.
 */
package com.weltalin.auction.gui;

import java.util.List;

public class ConditionalText implements Configurable {
    String text;
    List<String> conditions = CollectionFactory.newArrayList();

    @Override
    public void configure(BukkitConfig config) {
        text = config.getStringOrDefault("text" ,"");
        conditions = config.getStringList("condition");
    }

}
