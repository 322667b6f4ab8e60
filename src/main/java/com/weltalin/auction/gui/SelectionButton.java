/*
 * Keeps per-player selection flags in one static map keyed by UUID string and builds buttons whose
 * label shows that flag. isSelected, toggle and removeSelection each create a player's entry on
 * first use and store flags under selection- plus the id. A click flips the flag for the player
 * the button was built for, then runs the optional callback.
 */
package com.weltalin.auction.gui;

import java.util.Map;

import lk.vexview.gui.components.ButtonFunction;
import lk.vexview.gui.components.VexButton;

import org.bukkit.entity.Player;

public class SelectionButton extends ConfigButton {
    public static final String SELECTION_PREFIX = "selection-";

    static class SelectionData {
        /**
         * Maps prefixed ids to their selected state; a missing key means not selected.
         */
        Map<String, Boolean> flags = CollectionFactory.newHashMap();
    }

    /**
     * Shared by every instance; a player's entry stays until clearPlayer removes it.
     */
    private static final Map<String, SelectionData> selections = CollectionFactory.newHashMap();

    public static boolean isSelected(String playerUUID, String id) {
        if(!selections.containsKey(playerUUID)) {
            selections.put(playerUUID, new SelectionData());
        }
        SelectionData data = selections.get(playerUUID);
        String sid = SELECTION_PREFIX + id;
        if(data.flags.containsKey(sid) && data.flags.get(sid).booleanValue()) {
            return true;
        } else {
            return false;
        }
    }

    public void clearPlayer(String playerUUID) {
    	selections.remove(playerUUID);
    }
    
    public static void toggle(String playerUUID, String id) {
        if(!selections.containsKey(playerUUID)) {
            selections.put(playerUUID, new SelectionData());
        }
        SelectionData data = selections.get(playerUUID);
        String sid = SELECTION_PREFIX + id;
        // The first toggle of an id selects it; later toggles flip the stored value.
        if(!data.flags.containsKey(sid)) {
            data.flags.put(sid, true);
        } else {
            data.flags.put(sid, !data.flags.get(sid).booleanValue());
        }
    }

    public static boolean removeSelection(String playerUUID, String id) {
        if(!selections.containsKey(playerUUID)) {
            selections.put(playerUUID, new SelectionData());
        }
        String sid = SELECTION_PREFIX + id;
        SelectionData data = selections.get(playerUUID);
        // Keys use the same selection- prefix as toggle and isSelected. An id never toggled
        // counts as not selected.
        return Boolean.TRUE.equals(data.flags.remove(sid));
    }

    String displayName;

    public SelectionButton() {
    }
    
    @Override
    public void configure(BukkitConfig config) {
        super.configure(config);
        // name2 gives the label shown while the entry is selected.
        displayName = config.getStringOrDefault("name2", "");
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    public VexButton createButton(final Player player, final Object id, final ActionCallback back, int offsetX, int offsetY) {
        String sid = SELECTION_PREFIX + id;
        VexButton vb = super.createButton(sid, offsetX, offsetY);
        // The label is picked once, when the button is built: the alternate name when selected,
        // the normal label otherwise. A toggle does not relabel this button.
        vb.setName(isSelected(player.getUniqueId().toString(), id.toString())? getDisplayName() : getLabel());
        vb.setFunction(new ButtonFunction() {
            @Override
            public void run(Player clicker) {
                SelectionButton.toggle(player.getUniqueId().toString(), id.toString());
                if(back != null) {
                    back.run();
                }
            }
        });
        return vb;
    }

    public VexButton createButton(final Player player, final Object id, final ActionCallback back) {
        return createButton(player, id, back, 0, 0);
    }
    

}
