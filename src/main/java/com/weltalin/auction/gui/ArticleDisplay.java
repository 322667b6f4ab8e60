/*
 * Contract for how an auction article shows itself: its raw value, its icon item and its display
 * name.
 */
package com.weltalin.auction.gui;

import org.bukkit.inventory.ItemStack;

public interface ArticleDisplay {

    Object getValue();

    ItemStack getItem(Article a);
    String getName(Article a);

}
