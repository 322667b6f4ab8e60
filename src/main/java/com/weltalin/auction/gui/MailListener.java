package com.weltalin.auction.gui;

import org.bukkit.entity.Player;

/**
 * Opens and closes the windows of the chosen display type, each for the acting player. Methods
 * that take a MailCallback report their outcome through it.
 */
public interface MailListener {

    public void closeGui(Player player);

    public void reopenAuctionUpdated(Player player);

    public void reopenAuction(Player player);

    public void openAuction(Player player);

    public void openUpperItem(MailCallback back, Player player);

    public void openBuy(MailCallback cb, Player player, ArticleRecord record);

    public void openMailbox(Player player);

    public void openEmail(Player player, AuctionRecord record, MailCallback cb);

    public void openUpperMoney(MailCallback cb,Player player);

    public void openUpperPoint(MailCallback cb,Player player);

    public void showEmailHud(Player player);
}
