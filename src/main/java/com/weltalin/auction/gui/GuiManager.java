/*
 * Routes the plugin's GUI requests to the matching screen class and opens it for the given player.
 * Only browse windows are kept, one per player. This lets reopenAuction show the same results,
 * filters and page again, and lets reopenAuctionUpdated search again with those filters first.
 * Every other screen is created anew on each call.
 */
package com.weltalin.auction.gui;

import java.util.Map;

import org.bukkit.entity.Player;

public class GuiManager implements MailListener {
    /**
     * Keyed by the player's UUID string. Each openAuction replaces the player's window with a new
     * one.
     */
    private static final Map<String, BrowseWindow> windowCache = CollectionFactory.newHashMap();

    @Override
    public void openAuction(Player player) {
        BrowseWindow browseWindow = new BrowseWindow(player);
        browseWindow.open();
        // The window is opened before it is cached. The cache entry is therefore replaced only
        // after the new window has reset, searched and opened.
        windowCache.put(player.getUniqueId().toString(), browseWindow);
    }

    @Override
    public void reopenAuction(Player player) {
        // With no cached window, openAuction opens one first, so the GUI is opened a second time
        // right after.
        if (!windowCache.containsKey(player.getUniqueId().toString())) {
            openAuction(player);
        }
        BrowseWindow browseWindow = windowCache.get(player.getUniqueId().toString());
        browseWindow.openGui();
    }

    @Override
    public void openBuy(MailCallback callback, Player player, ArticleRecord article) {
        BuyPage buyPage = new BuyPage(callback, article, player);
        buyPage.open();
    }

    @Override
    public void reopenAuctionUpdated(Player player) {
        if (!windowCache.containsKey(player.getUniqueId().toString())) {
            openAuction(player);
        }
        BrowseWindow browseWindow = windowCache.get(player.getUniqueId().toString());
        // Runs a new search with the cached filters, search text and sort category before
        // redrawing. The page index is kept.
        browseWindow.search();
        browseWindow.openGui();
    }

    @Override
    public void openUpperItem(MailCallback callback, Player player) {
        AuctionSellGui sellGui = new AuctionSellGui(callback, player);
        sellGui.show();
    }

    @Override
    public void openMailbox(Player player) {
        EmailWindow emailWindow = new EmailWindow(player);
        emailWindow.refreshGui();
    }

    @Override
    public void openEmail(Player player, AuctionRecord mail, MailCallback callback) {
        EmailPage emailPage = new EmailPage(player, mail, callback);
        emailPage.refresh();
    }

    @Override
    public void openUpperMoney(MailCallback callback, Player player) {
        MoneyUpperMenu menu = new MoneyUpperMenu(callback, player);
        menu.refresh();
    }

    @Override
    public void openUpperPoint(MailCallback callback, Player player) {
        PointUpperMenu menu = new PointUpperMenu(callback, player);
        menu.refresh();
    }

    @Override
    public void showEmailHud(Player player) {
        new EmailHudNotifier(player).showHud();
    }

    @Override
    public void closeGui(Player player) {
        player.closeInventory();
    }
}
