package com.weltalin.auction.gui;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Bukkit相关工具类
 */
public class BukkitHelper {
    /**
     * The online player of that name, or null.
     */
    public static Player getPlayer(String name) {
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.getName().equals(name)) {
                return player;
            }
        }
        return null;
    }

    /**
     * True when the item has lore and one of its lines contains the text.
     */
    public static boolean hasLoreContaining(ItemStack item, String text) {
        if (item == null || !item.hasItemMeta()) {
            return false;
        }
        ItemMeta meta = item.getItemMeta();
        return meta.hasLore() && StringUtil.containsPartial(meta.getLore(), text);
    }

    /**
     * 0 or less keeps the whole text.
     */
    public static String truncate(String text, int length) {
        if (length <= 0 || text.length() <= length) {
            return text;
        }
        return text.substring(0, length);
    }
}
