/*
 * Opens the VexView sell screen for one player and turns its outcomes into reopening the
 * upper-item screen. configure loads the shared static AuctionSellVexGui from the
 * vexview.upper.item section, and registerListeners hooks AuctionListener into the plugin. show
 * runs prepare and then openGui, which builds that shared gui for the stored callback and player.
 * As a MailCallback, each outcome calls AuctionGuiManager.openUpperItem with the wrapped callback
 * and a code: 2 for success, 1 for failure and 0 for cancel.
 */
package com.weltalin.auction.gui;

import com.weltalin.auction.PxAuction;

import lk.vexview.api.VexViewAPI;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class AuctionSellGui implements MailCallback {

    /**
     * One instance serves every player; the per-player state goes into the gui that buildGui
     * returns for each call.
     */
    private static final AuctionSellVexGui sellGui = new AuctionSellVexGui();

    public static void registerListeners(){
        Bukkit.getPluginManager().registerEvents(new AuctionListener(), PxAuction.getInstance());
    }

    public static void configure(){
        sellGui.configure(ConfigManager.getConfig().getSubConfig("vexview.upper.item"));
    }

    private final MailCallback callback;
    private final Player player;

    public AuctionSellGui(MailCallback callback,Player player) {
        this.player=player;
        this.callback=callback;
    }

    @Override
    public void onSuccess(Player p) {
        AuctionGuiManager.openUpperItem(callback,p,2);
    }

    @Override
    public void onFailure(Player p) {
        AuctionGuiManager.openUpperItem(callback,p,1);
    }

    @Override
    public void onCancel(Player p) {
        AuctionGuiManager.openUpperItem(callback,p,0);
    }



    public void prepare() {

    }

    public void openGui() {
        VexViewAPI.openGui(player, sellGui.buildGui(callback, player));
    }

    public void show() {
        prepare();
        openGui();
    }


}
