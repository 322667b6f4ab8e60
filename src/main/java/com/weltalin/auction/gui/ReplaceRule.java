/*
 * A pluggable rewrite of text for a player and an item. matches decides whether replace runs, and
 * getKey is the key the rule is stored under in ReplaceRegistry.
 */
package com.weltalin.auction.gui;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public interface ReplaceRule {

    /**
     * 注册时一旦带有相同的key,它们的PluginName会被覆盖
     */
    String getKey();

    boolean matches(Player who,ItemStack owner,String text);

    String replace(Player who,ItemStack owner,String text);

}
