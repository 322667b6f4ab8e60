/*
 * Sends and clears the unread-mail HUD, an icon and an amount text, each under a fixed id, so
 * refresh removes exactly what buildHud created for that player.
 */
package com.weltalin.auction.gui;

import java.util.List;

import lk.vexview.hud.VexShow;

import org.bukkit.entity.Player;

public class EmailHud implements Configurable {
    ImageShowPanel icon = new ImageShowPanel();
    TextShowPanel amountText = new TextShowPanel();

    @Override
    public void configure(BukkitConfig config) {
        icon.configure(config.getSubConfig("icon"));
        amountText.configure(config.getSubConfig("text-amount"));
    }

    public void refresh(Player player){
        icon.removeHud("hub-email-icon",player);
        amountText.removeHud("hub-email-amount",player);
    }

    /**
     * Returns the two shows without sending them; the caller sends each one. The count replaces
     * {value}, so 3 unread mails show 3.
     */
    public List<VexShow> buildHud(Player player, int amount) {
        List<VexShow> shows = CollectionFactory.newArrayList();
        shows.add(icon.show(player,"hub-email-icon"));
        shows.add(amountText.show(player,"hub-email-amount", new TextReplacer() {
            @Override
            public String replace(String text) {
                return text.replace("{value}", Integer.toString(amount));
            }
        }));
        return shows;
    }
}
