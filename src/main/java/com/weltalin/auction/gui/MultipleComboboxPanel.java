/*
 * Adds the multiple-combobox panels after the components built by ComponentGroup, so the group's
 * own components come first in the list. Refresh resets each panel's main toggle.
 */
package com.weltalin.auction.gui;

import java.util.List;

import lk.vexview.gui.components.VexComponents;

import org.bukkit.entity.Player;

public class MultipleComboboxPanel extends ComponentGroup {

    MultipleComboboxGroup comboboxGroup = new MultipleComboboxGroup();

    @Override
    public void configure(BukkitConfig config) {
        super.configure(config);
        comboboxGroup.configure(config.getSubConfig("multiple-combobox"));
    }

    public List<VexComponents> buildComponents(MailCallback callback, SelectionStore store,  Player player) {
        // The superclass list is extended in place rather than copied.
        List<VexComponents> components = super.buildComponents(player);
        components.addAll(comboboxGroup.buildComponents(callback, store, player));
        return components;
    }

    public void refresh(Player player) {
        comboboxGroup.refresh(player);
    }
}
