/*
 * Keeps one ComboboxPanel per key of its config section and builds or refreshes all of them
 * together; the key becomes each panel's id, so its toggles and stored selections are keyed by it.
 */
package com.weltalin.auction.gui;

import java.util.List;
import java.util.Map;

import lk.vexview.gui.components.VexComponents;

import org.bukkit.entity.Player;

public class MultipleComboboxGroup implements Configurable {
    /**
     * A HashMap, so panels are built in no set order, unlike the options inside one grid.
     */
    private Map<String, ComboboxPanel> comboboxes = CollectionFactory.newHashMap();

    public void refresh(Player player) {
        for (Map.Entry<String, ComboboxPanel> e : comboboxes.entrySet()) {
            e.getValue().refresh(player, e.getKey());
        }
    }

    @Override
    public void configure(BukkitConfig config) {
        // Cleared first, so a reload drops panels whose keys were removed.
        comboboxes.clear();

        for (String key : config.getKeys(false)) {
            BukkitConfig sectionConfig = config.getSubConfig(key);
            ComboboxPanel comboboxPanel = new ComboboxPanel();
            comboboxPanel.configure(sectionConfig);
            comboboxes.put(key, comboboxPanel);
        }
    }

    public List<VexComponents> buildComponents(MailCallback callback, SelectionStore store,  Player player){
        // Zero offset: panels use their own configured positions.
        return buildComponents(callback, store, player, 0, 0);
    }

    public List<VexComponents> buildComponents(MailCallback callback, SelectionStore store, Player player, int offsetX, int offsetY) {
        List<VexComponents> components = CollectionFactory.newArrayList();
        for (Map.Entry<String, ComboboxPanel> e : comboboxes.entrySet()) {
            components.addAll(e.getValue().buildComponents(callback, store, player, e.getKey(), offsetX, offsetY));
        }
        return components;
    }
}
