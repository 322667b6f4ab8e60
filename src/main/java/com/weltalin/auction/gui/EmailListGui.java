/*
 * Builds the VexView mailbox screen for one player: a button that deletes read mail, the scrolling
 * mail list, a counter text and any custom components. The mails come from the EmailWindow passed
 * in. The delete button and the counter read that window's list at the time they run. configure
 * must run first, since the GUI frame comes from guiBuilder's settings.
 */
package com.weltalin.auction.gui;

import java.util.List;

import lk.vexview.gui.VexGui;
import lk.vexview.gui.components.ButtonFunction;

import org.bukkit.entity.Player;

public class EmailListGui implements Configurable {
    BrowserGui guiBuilder = new BrowserGui();
    ConfigButton deleteReadButton = new ConfigButton();
    TextComponent textAmount = new TextComponent();
    ComponentGroup customComponents = new ComponentGroup();
    ScrollListLayout emailsScrolling = new ScrollListLayout();

    @Override
    public void configure(BukkitConfig config) {
        guiBuilder.configure(config);
        deleteReadButton.configure(config.getSubConfig("delete-read"));
        customComponents.configure(config.getSubConfig("custom"));
        emailsScrolling.configure(config.getSubConfig("emails-scrolling"));
        textAmount.configure(config.getSubConfig("text-amount"));
    }

    public VexGui buildGui(Player player, EmailWindow window) {
        VexGui gui = guiBuilder.createGui();
        gui.addComponent(deleteReadButton.createButton("delete-read-" + player.getUniqueId().toString(), new ButtonFunction() {
            public void run(Player clicker) {
                List<AuctionRecord> allEmails = window.getEmails();
                // The first pass finds the index of the last mail that is both read and taken out.
                // If no mail qualifies, end stays 0 and the second pass deletes nothing.
                int end = 0;
                for (int i = 0; i < allEmails.size(); i++) {
                    AuctionRecord email = allEmails.get(i);
                    if (email.getData().getStatus() == MailData.ReadStatus.ALREADY_READ &&
                            email.getData().getTakeOut() == MailData.TakeOutStatus.OUT) {
                        end = i;
                    }
                }
                for (int i = 0; i < allEmails.size(); i++) {
                    AuctionRecord email = allEmails.get(i);
                    if (email.getData().getStatus() == MailData.ReadStatus.ALREADY_READ &&
                            email.getData().getTakeOut() == MailData.TakeOutStatus.OUT) {
                        // 仅最后一封已读邮件传入玩家与窗口
                        MailManager.deleteMail(end == i ? player : null, email, end == i ? window : null);
                    }
                }
            }
        }));
        gui.addComponent(emailsScrolling.createList(player, window));
        gui.addComponent(textAmount.createText(player, new TextReplacer() {
            @Override
            public String replace(String text) {
                int unread = 0;
                for (AuctionRecord email : window.getEmails()) {
                    if (email.getData().getStatus() == MailData.ReadStatus.UNREAD) {
                        unread++;
                    }
                }
                return text.replace("{unread}", Integer.toString(unread))
                        .replace("{total}", Integer.toString(window.getEmails().size()));
            }
        }));
        gui.addAllComponents(customComponents.buildComponents(player));
        return gui;
    }
}
