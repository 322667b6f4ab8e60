/*
 * Pairs a player with a parent callback and opens the money listing screen from one shared
 * MoneyUpperGui, whose settings reloadConfig reads from vexview.upper.money.
 */
package com.weltalin.auction.gui;

import lk.vexview.api.VexViewAPI;

import org.bukkit.entity.Player;

public class MoneyUpperMenu implements MailCallback {
    
    /**
     * Shared by every instance, so a reload changes the screen for all players.
     */
    private static final MoneyUpperGui gui = new MoneyUpperGui();
    
    private final MailCallback parent;
    private final Player player;
    
    public static void prepare() {
    }
    
    public static void reloadConfig() {
        gui.configure(ConfigManager.getConfig().getSubConfig("vexview.upper.money"));
    }
    
    public MoneyUpperMenu(MailCallback r,Player player) {
        this.player = player;
        this.parent = r;
    }

    @Override
    public void onSuccess(Player p) {
        AuctionGuiManager.openUpperMoney(parent, p, 2);
    }

    @Override
    public void onFailure(Player p) {
        AuctionGuiManager.openUpperMoney(parent, p, 1);
    }

    @Override
    public void onCancel(Player p) {
        AuctionGuiManager.openUpperMoney(parent, p, 0);
    }

    /**
     * Passes the parent, not this menu, as the gui's callback, so button outcomes go straight to
     * the parent.
     */
    public void open() {
        VexViewAPI.openGui(player, gui.buildGui(parent, player));
    }

    public void refresh() {
        reset();
        open();
    }

    public void reset() {
        
    }

}
