/*
 * Pairs a toggle button with a ComboboxGrid that is only built while that toggle is clicked,
 * placing the grid just below the button. The toggle's id is the group key plus "combox"; refresh
 * resets that same id, and the grid uses it as its own id and store key.
 */
package com.weltalin.auction.gui;

import java.util.List;

import lk.vexview.gui.components.VexComponents;

import org.bukkit.entity.Player;

public class ComboboxPanel implements Configurable {

    ComboboxGrid comboboxes = new ComboboxGrid();
    ToggleButton panel = new ToggleButton();

    @Override
    public void configure(BukkitConfig config) {
        comboboxes.configure(config.getSubConfig("combobox"));
        panel.configure(config.getSubConfig("main"));
    }

    public void refresh(Player player, String key) {
        String sid = key + "combox";
        panel.resetClick(player, sid);
    }

    public List<VexComponents> buildComponents(MailCallback callback, SelectionStore store, Player player, Object id, int offsetX, int offsetY) {
        List<VexComponents> components = CollectionFactory.newArrayList();

        String componentId = id + "combox";

        components.addAll(panel.createButton(player, componentId, null, new ActionCallback() {
            @Override
            public void run() {
                // Clicking the main toggle reports through onFailure, never onSuccess, whatever
                // the flag read by the grid.
                callback.onFailure(player);
            }
        }, offsetX, offsetY));


        // The grid is offset by the button's x and by its y plus height, so it starts right under
        // it; e.g. a button at (5, 10) with height 20 puts the grid at offsetX + 5, offsetY + 30.
        if(ToggleButton.isClicked(player, componentId)) {
            components.addAll(comboboxes.buildComponents(callback, store, player, componentId, offsetX + panel.getLayout().getX(), offsetY + panel.getLayout().getH() + panel.getLayout().getY()));
        }

        return components;
    }
}
