/*
 * Lays out a configured list of options as a grid of toggle buttons over a background image,
 * filling each row left to right with columns cells. Each button's click handler rebuilds the
 * whole selection from every option's toggle state, merges the condition strings of all clicked
 * options into one set and stores it under the grid's id in the SelectionStore. It then reports
 * through the MailCallback, whose flag-chosen method lets the caller react.
 */
package com.weltalin.auction.gui;

import java.util.List;
import java.util.Map;
import java.util.Set;

import lk.vexview.gui.components.VexComponents;

import org.bukkit.entity.Player;

public class ComboboxGrid implements Configurable  {
    int columns;
    ImageComponent background = new ImageComponent();
    ButtonPanel buttons = new ButtonPanel();
    private Map<String, ConditionalText> options = CollectionFactory.newLinkedHashMap();

    @Override
    public void configure(BukkitConfig config) {
        // Defaults to one column; with 0 or less every option goes on its own row, starting from
        // the second row.
        columns = config.getIntOrDefault("w-amount", 1);
        background.configure(config);
        buttons.configure(config.getSubConfig("select-set"));

        BukkitConfig list = config.getSubConfig("list");

        // Options keep the config key order, and that order is the order of the grid cells. They
        // are cleared first, so a reload drops options removed from the config.
        this.options.clear();
        for (String key : list.getKeys(false)) {
            BukkitConfig optionConfig = list.getSubConfig(key);
            ConditionalText option = new ConditionalText();
            option.configure(optionConfig);
            this.options.put(key, option);
        }
    }

    public List<VexComponents> buildComponents(MailCallback callback, SelectionStore store, Player player, Object id, int offsetX, int offsetY) {
        List<VexComponents> components = CollectionFactory.newArrayList();

        components.add(background.createImage(player, offsetX, offsetY));

        int col = 0;
        int row = 0;

        for (Map.Entry<String, ConditionalText> e : options.entrySet()) {
            // Wrapping is checked before placing, so the cell after a full row moves to column 0
            // of the next row.
            if (col >= columns) {
                row++;
                col = 0;
            }

            // Cell size is the button panel's configured width and height; e.g. with w 20, h 12
            // and 3 columns, the fourth option (col 0, row 1) sits at x + offsetX, y + 12 +
            // offsetY.
            int x = col * buttons.position.getW() + buttons.position.getX() + offsetX;
            int y = row * buttons.position.getH() + buttons.position.getY() + offsetY;

            final ConditionalText option = e.getValue();
            // The click handler rebuilds this id the same way to read each toggle's state, so both
            // must join grid id, option key and option text identically.
            String sid = id + "-" + e.getKey() + "-" + option.text;

            List<VexComponents> spawned = buttons.buildComponents(player, sid, new TextReplacer() {
                @Override
                public String replace(String text) {
                    // The label is always the option's text, whatever text the replacer is given.
                    return option.text;
                }
            }, new ActionCallback() {
                @Override
                public void run() {
                    // A new set on each click means the stored set never aliases an earlier one; a
                    // condition shared by two clicked options appears once.
                    Set<String> selected = CollectionFactory.newHashSet();

                    for (Map.Entry<String, ConditionalText> entry : options.entrySet()) {
                        String sid = id + "-" + entry.getKey() + "-" +entry.getValue().text;
                        if (ToggleButton.isClicked(player, sid)) {
                            selected.addAll(entry.getValue().conditions);
                        }
                    }

                    // With nothing clicked the id is removed rather than stored as an empty set,
                    // so all() never returns an empty set from this grid.
                    if (selected.isEmpty()) {
                        store.remove(id.toString());
                    } else {
                        store.put(id.toString(), selected);
                    }

                    // Chooses the callback: onSuccess when combox-select-update is true or unset,
                    // onFailure otherwise.
                    if (ConfigManager.getConfig().getBooleanOrDefault("vexview.combox-select-update", true)) {
                        callback.onSuccess(player);
                    } else {
                        callback.onFailure(player);
                    }
                }
            }, x, y);

            components.addAll(spawned);

            col++;
        }

        return components;
    }

}
