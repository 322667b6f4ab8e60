/*
 * Holds a positioned toggle button, read from the section and its btn subsection, and builds it
 * shifted by the caller's offset.
 */
package com.weltalin.auction.gui;

import java.util.List;

import lk.vexview.gui.components.VexComponents;

import org.bukkit.entity.Player;

public class ButtonPanel implements Configurable {
    SizedPosition position = new SizedPosition();
    ToggleButton panel = new ToggleButton();

    @Override
    public void configure(BukkitConfig config) {
        position.configure(config);
        panel.configure(config.getSubConfig("btn"));
    }

    public List<VexComponents> buildComponents(Player player, Object id, TextReplacer name, ActionCallback action, int offsetX, int offsetY) {
        List<VexComponents> components = CollectionFactory.newArrayList();

        // Final position is configured x/y plus the offset, e.g. x 10 with offsetX 40 gives 50;
        // the width and height of position are read by ComboboxGrid as its cell size.
        int x = position.getX() + offsetX;
        int y = position.getY() + offsetY;

        components.addAll(panel.createButton(player, id, name, action, x, y));

        return components;
    }
}
