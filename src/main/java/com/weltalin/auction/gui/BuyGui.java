/*
 * Builds the VexView purchase screen for one listed article. configure reads each widget's layout
 * from a named sub-section, then buildGui assembles a fresh gui on each call with buy, buy-all and
 * back buttons, the item slot, name, amount and price texts, a quantity field and extra custom
 * components. When clicked, buttons call Auction.purchase or the caller's callback, using the
 * callback and article captured at build time.
 */
package com.weltalin.auction.gui;

import lk.vexview.api.VexViewAPI;
import lk.vexview.gui.OpenedVexGui;
import lk.vexview.gui.VexGui;
import lk.vexview.gui.components.ButtonFunction;
import lk.vexview.gui.components.VexButton;
import lk.vexview.gui.components.VexTextField;

import org.bukkit.entity.Player;

public class BuyGui implements Configurable {
    BrowserGui baseGui = new BrowserGui();
    SlotComponent slotIcon = new SlotComponent();
    TextComponent textAmount = new TextComponent();
    TextComponent textPrice = new TextComponent();
    TextComponent textName = new TextComponent();
    ConfigButton buyButton = new ConfigButton();
    ConfigButton buyAllButton = new ConfigButton();
    ConfigButton backButton = new ConfigButton();
    TextFieldComponent amountInput = new TextFieldComponent();
    ComponentGroup customComponent = new ComponentGroup();


    /**
     * Must run before buildGui so every component has its layout; BuyPage.loadConfig does this
     * with the vexview.buy section.
     */
    @Override
    public void configure(BukkitConfig config) {
        baseGui.configure(config);
        slotIcon.configure(config.getSubConfig("slot"));
        buyButton.configure(config.getSubConfig("buy"));
        buyAllButton.configure(config.getSubConfig("buy-all"));
        backButton.configure(config.getSubConfig("back"));
        amountInput.configure(config.getSubConfig("amount-input"));
        textAmount.configure(config.getSubConfig("text-amount"));
        textPrice.configure(config.getSubConfig("text-price"));
        customComponent.configure(config.getSubConfig("custom"));
        textName.configure(config.getSubConfig("text-name"));
    }


    public VexGui buildGui(MailCallback callback, BuyPage window, Player player,ArticleRecord article) {
        VexGui gui = baseGui.createGui();
        // Button ids end with the viewer's UUID, so buttons on different players' screens do not
        // share ids. Buy-all requests the whole amount the listing holds, read at click time.
        VexButton buyall = buyAllButton.createButton("buyall-"+player.getUniqueId().toString(), new ButtonFunction() {

            @Override
            public void run(Player clicker) {
                Auction.purchase(callback,player,article, article.getHandle().getAmount());

            }
        });
        gui.addComponent(buyall);
        VexButton buy = buyButton.createButton("buy-"+player.getUniqueId().toString(), new ButtonFunction() {

            @Override
            public void run(Player clicker) {
                synchronized (player.getUniqueId()){
                    // The quantity is read from the gui the player has open at click time; if the
                    // player has no VexView gui open, the click does nothing.
                    OpenedVexGui playerCurrentGui = VexViewAPI.getPlayerCurrentGui(player);
                    if(playerCurrentGui == null){
                        return;
                    }
                    VexGui vexGui = playerCurrentGui.getVexGui();
                    if(vexGui == null){
                        return;
                    }
                    // Text field 0 is the quantity input added below with id 0 and default text 1.
                    VexTextField textField = vexGui.getTextField(0);
                    if(textField == null){
                        return;
                    }
                    String typedText = textField.getTypedText();
                    // Whitespace-only input counts as empty and gets a prompt instead of a
                    // purchase.
                    if(typedText.trim().length() == 0){
                        MessageUtil.send(clicker,"请输入需要购买的数量");
                        return;
                    }
                    int amount = 0;
                    try {
                        // parseInt does not trim, so input like ' 5' is rejected as non-numeric.
                        // Any int that parses, including 0 or a negative value, goes to
                        // Auction.purchase unchanged, with the screen's owner as buyer.
                        amount = Integer.parseInt(typedText);
                    }catch (NumberFormatException e){
                        MessageUtil.send(clicker,"购买的数量只能为数字");
                        return;
                    }
                    Auction.purchase(callback,player,article,amount);
                }
            }
        });
        gui.addComponent(buy);
        VexButton back = backButton.createButton("back-"+player.getUniqueId().toString(), new ButtonFunction() {
            @Override
            public void run(Player clicker) {
                // Back hands control to the caller through onFailure; with a null callback the
                // button does nothing.
                if(callback != null){
                    callback.onFailure(player);
                }
            }
        });
        gui.addComponent(back);
        // Slot 0 shows the listed item.
        gui.addComponent(slotIcon.createSlot(0, article.getHandle().toItemStack()));
        gui.addComponent(textName.createText(player, new TextReplacer() {
            @Override
            public String replace(String text) {
                return text.replace("{value}", article.getHandle().describeItem());
            }
        }));
        gui.addComponent(amountInput.createField(0,"1"));
        gui.addComponent(textAmount.createText(player,new TextReplacer() {
            @Override
            public String replace(String text) {
                return text.replace("{value}",Integer.toString(article.getHandle().getAmount()));
            }
        }));
        gui.addComponent(textPrice.createText(player, new TextReplacer() {
            @Override
            public String replace(String text) {
                // Currency color, then the price, then the currency name: a price of 250 in a
                // currency named Coins renders as the colored text 250Coins.
                return text.replace("{value}",article.getHandle().getCurrency().getColor()+Integer.toString(article.getHandle().getMoney())+article.getHandle().getCurrency().getDisplayName());
            }
        }));
        // Extra components from the custom section are added last.
        gui.addAllComponents(customComponent.buildComponents(null));
        return gui;
    }
}
