package com.weltalin.auction.gui;

import org.bukkit.entity.Player;

/**
 * Hooks for mailbox GUI actions, each given the acting player. Methods that take a MailCallback
 * report their outcome through it.
 */
public interface MailListener {

    public void onOpenInbox(Player player);

    public void onOpenSent(Player player);

    public void onOpenDetail(Player player);

    public void onRefresh(Player player);

    public void onExtract(MailCallback back, Player player);

    public void onExtractWithMenu(MailCallback cb, Player player, ArticleRecord record);

    public void onDelete(Player player);

    public void onMailAction(Player player, AuctionRecord record, MailCallback cb);

    public void onRead(MailCallback cb,Player player);

    public void onClose(MailCallback cb,Player player);

    public void onBack(Player player);
}
