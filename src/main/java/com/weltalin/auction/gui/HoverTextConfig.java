/*
 * Reads a text line, its hover lines and a list of selection options from a config section,
 * building one SelectionOption for each key under sub.
 */
package com.weltalin.auction.gui;

import java.util.List;

public class HoverTextConfig implements Configurable {
    String text;
    List<String> hoverLines;
    List<SelectionOption> subEntries = CollectionFactory.newArrayList();

    @Override
    public void configure(BukkitConfig config) {
        text = config.getStringOrDefault("text", "");
        hoverLines = config.getStringList("hover");
        BukkitConfig subs = config.getSubConfig("sub");
        // The list is cleared first, so configuring the same object again replaces the options
        // instead of appending duplicates.
        subEntries.clear();
        for (String key : subs.getKeys(false)) {
            BukkitConfig subc = subs.getSubConfig(key);
            SelectionOption sub = new SelectionOption();
            sub.configure(subc);
            subEntries.add(sub);
        }
    }

}
