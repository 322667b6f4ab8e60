/*
 * Opens the purchase screen for one player and article: a single static BuyGui, configured by
 * loadConfig, builds a new VexGui on each call to open.
 */
package com.weltalin.auction.gui;

import lk.vexview.api.VexViewAPI;
import lk.vexview.gui.VexGui;

import org.bukkit.entity.Player;

public class BuyPage {
    private static final BuyGui buyGui = new BuyGui();
    private final MailCallback callback;
    private final ArticleRecord itemData;
    private final Player player;

    /**
     * Must run before open; AuctionGuiManager.initialize calls it.
     */
    public static void loadConfig() {
        buyGui.configure(ConfigManager.getConfig().getSubConfig("vexview.buy"));
    }

    public BuyPage(MailCallback callback, ArticleRecord itemData, Player player) {
        this.itemData = itemData;
        this.callback = callback;
        this.player = player;
    }

    public void open() {
        VexGui gui = buyGui.buildGui(callback,this,player, itemData);
        VexViewAPI.openGui(player, gui);
    }
}
