/*
 * Opens one mail for a player and acts as the mail screen's own callback. It passes itself to
 * EmailGui as main, so after extraction its callback methods reopen a freshly built screen showing
 * the new state. The optional back callback receives the back and delete results.
 */
package com.weltalin.auction.gui;

import lk.vexview.api.VexViewAPI;
import lk.vexview.gui.VexGui;

import org.bukkit.entity.Player;

public class EmailPage implements MailCallback {
    private static final EmailGui emailGui = new EmailGui();
    private final Player player;
    private final AuctionRecord email;
    private final MailCallback back;

    public static void loadConfig() {
        emailGui.configure(ConfigManager.getConfigOrNull("email").getSubConfig("vexview.email"));
    }

    public Player getPlayer() {
        return player;
    }

    public EmailPage(Player player, AuctionRecord email) {
        this(player,email,null);
    }

    /**
     * back may be null, as with the two-argument constructor; the back button then does nothing.
     */
    public EmailPage(Player player, AuctionRecord email, MailCallback back) {
        this.player = player;
        this.email = email;
        this.back = back;
    }

    public void open() {
        VexGui gui = emailGui.buildGui(player, email,this,back);
        VexViewAPI.openGui(player, gui);
    }

    /**
     * prepareOpen is an empty hook here, called before each open that goes through refresh.
     */
    public void refresh() {
        prepareOpen();
        open();
    }

    public void prepareOpen(){}

    /**
     * The player argument is ignored; the page always reopens for the player it was built for.
     */
    @Override
    public void onSuccess(Player player) {
        open();
    }

    @Override
    public void onFailure(Player player) {
        open();
    }

    @Override
    public void onCancel(Player player) {
        refresh();
    }
}
