/*
 * Builds the VexView screen for reading one mail. configure reads each widget from its
 * sub-section, and buildGui lays out the body list, title, sender, send time, attached item slots,
 * and money and point amounts. Buttons route to MailManager to extract attachments or delete the
 * mail, and to the callback to go back. Whether extract or delete appears depends on the
 * attachment status when the screen is built.
 */
package com.weltalin.auction.gui;

import lk.vexview.gui.VexGui;
import lk.vexview.gui.components.ButtonFunction;

import org.bukkit.entity.Player;

public class EmailGui implements Configurable {
    BrowserGui baseGui = new BrowserGui();
    TextComponent titleText = new TextComponent();
    TextComponent senderText = new TextComponent();
    TextComponent timeText = new TextComponent();
    ConfigButton backButton = new ConfigButton();
    ConfigButton extractButton = new ConfigButton();
    ConfigButton deleteButton = new ConfigButton();
    ScrollListComponent contentText = new ScrollListComponent();
    SlotGrid itemList = new SlotGrid();
    TextComponent moneyText = new TextComponent();
    TextComponent pointText = new TextComponent();


    @Override
    public void configure(BukkitConfig config) {
        baseGui.configure(config);
        titleText.configure(config.getSubConfig("title"));
        senderText.configure(config.getSubConfig("sender"));
        timeText.configure(config.getSubConfig("time"));
        contentText.configure(config.getSubConfig("content"));
        backButton.configure(config.getSubConfig("back"));
        extractButton.configure(config.getSubConfig("extract"));
        deleteButton.configure(config.getSubConfig("delete"));
        itemList.configure(config.getSubConfig("items"));
        moneyText.configure(config.getSubConfig("money"));
        pointText.configure(config.getSubConfig("point"));
    }


    /**
     * main goes to attachment extraction, while callback serves back and delete; EmailPage passes
     * itself as main and its back target as callback.
     */
    public VexGui buildGui(Player player, AuctionRecord record, MailCallback main, MailCallback callback) {
        VexGui gui = baseGui.createGui();
        gui.addComponent(contentText.createList(player,record));
        gui.addComponent(titleText.createText(player, new TextReplacer() {
            @Override
            public String replace(String text) {
                return text.replace("{value}", record.getData().getTitle());
            }
        }));
        gui.addComponent(senderText.createText(player, new TextReplacer() {
            @Override
            public String replace(String text) {
                // Mail whose sender is console shows the configured system name; any other sender
                // shows the stored sender value itself.
                String name = ConfigManager.getConfig().getStringOrDefault("base.system-name", "&d系统");
                if(! "console".equals(record.getData().getSenderUuid())){
                    name = record.getData().getSenderUuid();
                }
                return text.replace("{value}", name);
            }
        }));
        gui.addComponent(timeText.createText(player, new TextReplacer() {
            @Override
            public String replace(String text) {
                return text.replace("{value}",TimeSortUtil.formatDate(record.getData().getSendTime()));
            }
        }));
        gui.addComponent(backButton.createButton("email-one-back-" + player.getUniqueId().toString(), new ButtonFunction() {
            @Override
            public void run(Player clicker) {
                if(callback != null){
                    callback.onFailure(player);
                }
            }
        }));
        // Only mail with attachments not yet taken gets the extract button; otherwise the delete
        // button takes its place, so one screen never shows both.
        if(record.getData().getTakeOut() == MailData.TakeOutStatus.NO){
            gui.addComponent(extractButton.createButton("email-take-out-" + player.getUniqueId().toString(), new ButtonFunction() {
                @Override
                public void run(Player clicker) {
                    MailManager.extractAttachments(player,record,main,callback);
                }
            }));
        }else{
            gui.addComponent(deleteButton.createButton("email-delete-" + player.getUniqueId().toString(), new ButtonFunction() {
                @Override
                public void run(Player clicker) {
                    // Status is read again at click time; if it is NO once more, the mail is kept
                    // and the player is told to take the attachments first.
                    if(record.getData().getTakeOut() != MailData.TakeOutStatus.NO){
                        MailManager.deleteMail(player,record,callback);
                    }else{
                        MessageUtil.send(player,"该邮件还有附件未取出,请先取出附件");
                    }
                }
            }));
        }
        gui.addAllComponents(itemList.createSlots(player, record));
        gui.addComponent(moneyText.createText(player, new TextReplacer() {
            @Override
            public String replace(String text) {
                // Shows 0 once attachments are taken, so a mail carrying 100 money shows 100
                // before extraction and 0 after; points below follow the same rule.
                return text.replace("{value}",Integer.toString(record.getData().getTakeOut() == MailData.TakeOutStatus.NO?record.getData().getMoney():0));
            }
        }));
        gui.addComponent(pointText.createText(player, new TextReplacer() {
            @Override
            public String replace(String text) {
                return text.replace("{value}",Integer.toString(record.getData().getTakeOut() == MailData.TakeOutStatus.NO?record.getData().getPoint():0));
            }
        }));
        return gui;
    }
}
