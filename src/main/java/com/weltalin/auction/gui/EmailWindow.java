/*
 * Keeps one player's mail list and opens the mailbox through a shared static EmailListGui. init
 * must configure it from the email config's vexview.main section before the first open. Every
 * openGui fetches the list again from MailManager, so the success, failure and cancel callbacks
 * all end in a rebuilt screen.
 */
package com.weltalin.auction.gui;

import java.util.List;

import lk.vexview.api.VexViewAPI;
import lk.vexview.gui.VexGui;

import org.bukkit.entity.Player;

public class EmailWindow implements MailCallback {
    private static final EmailListGui emailGui = new EmailListGui();
    private final Player player;
    private List<AuctionRecord> emails = CollectionFactory.newArrayList();

    public static void init() {
        emailGui.configure(ConfigManager.getConfigOrNull("email").getSubConfig("vexview.main"));
    }

    public List<AuctionRecord> getEmails() {
        return emails;
    }

    public Player getPlayer() {
        return player;
    }

    public EmailWindow(Player player) {
        this.player = player;
    }

    private void reloadEmails() {
        emails = MailManager.listMails(player);
    }

    public void openGui() {
        reloadEmails();
        VexGui gui = emailGui.buildGui(player, this);
        VexViewAPI.openGui(player, gui);
    }

    public void refreshGui() {
        onRefresh();
        openGui();
    }

    public void onRefresh() {

    }

    @Override
    public void onSuccess(Player player) {
        this.openGui();
    }

    @Override
    public void onFailure(Player player) {
        this.openGui();
    }

    @Override
    public void onCancel(Player player) {
        this.refreshGui();
    }
}
