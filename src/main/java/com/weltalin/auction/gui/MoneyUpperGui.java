/*
 * Builds the screen where a player lists an amount of money for sale, and handles its confirm and
 * back buttons. The confirm handler reads the two typed fields from the player's open gui, checks
 * them against the configured limits and the player's listing cap, withdraws the money, then hands
 * the listing to Auction.upperVirtual. Its success and failure callbacks report to the player and
 * to the MailCallback passed to buildGui, and the failure callback refunds the withdrawal.
 */
package com.weltalin.auction.gui;

import java.util.Arrays;

import lk.vexview.api.VexViewAPI;
import lk.vexview.gui.OpenedVexGui;
import lk.vexview.gui.VexGui;
import lk.vexview.gui.components.ButtonFunction;
import lk.vexview.gui.components.VexButton;
import lk.vexview.gui.components.VexTextField;

import org.bukkit.entity.Player;

public class MoneyUpperGui implements Configurable {
   
    BrowserGui baseGui = new BrowserGui();
    ConfigButton upperButton = new ConfigButton();
    ConfigButton backButton = new ConfigButton();
    TextFieldComponent priceInput = new TextFieldComponent();
    TextFieldComponent amountInput = new TextFieldComponent();
    ComponentGroup customComponents = new ComponentGroup();
    
    /**
     * The base gui reads the whole section, while each button, field and the custom group read
     * their own subsection.
     */
    @Override
    public void configure(BukkitConfig config) {
        baseGui.configure(config);
        upperButton.configure(config.getSubConfig("btn-upper"));
        backButton.configure(config.getSubConfig("btn-back"));
        priceInput.configure(config.getSubConfig("price-input"));
        amountInput.configure(config.getSubConfig("amount-input"));
        customComponents.configure(config.getSubConfig("custom"));
    }
    
    /**
     * Builds a new VexGui on each call, and the button ids include the player's UUID.
     */
    public VexGui buildGui(MailCallback r,Player p) {
        VexGui gui = baseGui.createGui();
        VexButton done = upperButton.createButton("upper-money-done-"+p.getUniqueId().toString(), new ButtonFunction() {
            
            @Override
            public void run(Player arg) {
                // Works on p, the player the gui was built for, not on the clicker argument.
                synchronized (p.getUniqueId()) {
                    // The typed text is read from the gui the player currently has open, and with
                    // nothing open the click does nothing.
                    OpenedVexGui open = VexViewAPI.getPlayerCurrentGui(p);
                    if (open == null) {
                        return;
                    }
                    MoneyArticleType article = MoneyArticleType.getInstance();
                    VexGui vexGui = open.getVexGui();
                    // Field 0 holds the amount and field 1 the price, the same numbers passed to
                    // createField at the end of buildGui.
                    VexTextField amountField = vexGui.getTextField(0);
                    int amount = 0;
                    String amountStr = amountField.getTypedText();
                    // Blank input and non-numbers each stop with a message that shows the unit
                    // value the amount will be multiplied by.
                    if (amountStr.trim().length() == 0) {
                        MessageUtil.send(p,"请输入需要上架的数量,最终上架数量会 X {0}",article.getUnitValue());
                        return;
                    }
                    try {
                        amount = Integer.parseInt(amountStr);
                    } catch (NumberFormatException e) {
                        MessageUtil.send(p,"上架的数量只能为数字,最终上架数量会 X {0}",article.getUnitValue());
                        return;
                    }
                    VexTextField priceField = vexGui.getTextField(1);
                    String moneyStr = priceField.getTypedText();
                    if (moneyStr.trim().length() == 0) {
                        MessageUtil.send(p,"请输入商品单价");
                        return;
                    }
                    // The amount must be at least 1. The price must be at least 1 and no more than
                    // the configured maximum, which defaults to 99999999.
                    if (amount < 1) {
                        MessageUtil.send(p,"上架数量必须大于0");
                        return;
                    }
                    int money = 0;
                    
                    try {
                        money = Integer.parseInt(moneyStr);
                    } catch (NumberFormatException e) {
                        MessageUtil.send(p,"商品单价只能为数字");
                        return;
                    }
                    if (money < 1) {
                        MessageUtil.send(p,"单价必须大于0");
                        return;
                    }
                    
                    double maxPrice = ConfigManager.getConfig().getDoubleOrDefault("base.point.max-price",99999999);
                    if (money > maxPrice) {
                        MessageUtil.send(p,"商品单价不能超过 {0}",maxPrice);
                        return;
                    }
                    // The player's listing cap is checked before any money is taken.
                    if (!Auction.canUpperMore(p)) {
                        MessageUtil.send(p,"上架商品已经到达上限 {0} 件",Auction.getUpperLimit(p));
                        return;
                    }
                    int oneAmount = article.getUnitValue();
                    VaultCurrency currency = VaultCurrency.getInstance();
                    // The amount is multiplied by the unit value in long arithmetic so that an int
                    // overflow can be caught. With unit value 1000 and amount 3000000, the product
                    // 3000000000 changes when cast to int, so the player is told the full sum is
                    // needed.
                    long required = (long) oneAmount * amount;
                    if (required != (int) required) {
                        MessageUtil.send(p,"你没有足够的金币,需要 {0}",currency.getColor()+required+currency.getDisplayName());
                        return;
                    }
                    int total = (int) required;
                    
                    // The balance is checked and then withdrawn, and a failed withdrawal also
                    // stops before anything is listed.
                    if (!currency.has(p,total)) {
                        MessageUtil.send(p,"你没有足够的金币,需要 {0}",currency.getColor()+total+currency.getDisplayName());
                        return;
                    }
                    if (!currency.withdraw(p, total)) {
                        MessageUtil.send(p,"你没有足够的金币,需要 {0}",currency.getColor()+total+currency.getDisplayName());
                        MessageUtil.format("玩家 {0} 在上架金币时,扣除失败,请检查报错",p.getName());
                        return;
                    }
                    // The money has already been taken at this point, so the failure callback must
                    // give it back.
                    Auction.upperVirtual(p, amount, money, new ActionCallback() {

                                @Override
                                public void run() {
                                    MessageUtil.send(p,"上架成功");
                                    if (r != null) {
                                        r.onSuccess(p);
                                    }
                                }
                                
                    }, new ActionCallback() {

                                @Override
                                public void run() {
                                    // The refund uses the same total that was withdrawn and is
                                    // tried first as a direct deposit.
                                    if (!currency.deposit(p, total)) {
                                        // the refund failed, so the withdrawn amount is returned by mail
                                        String oldTitle = "[系统] 上架金币失败返还";
                                        String oldContent = "你上架的 {0} 失败,并且退还失败,将以邮件的形式返还给您";
                                        String content = MessageUtil.translate(oldContent,currency.getColor()+total+currency.getDisplayName());
                                        String title = MessageUtil.translate(oldTitle);
                                        // The first callback tells the player the money arrived by
                                        // mail, and the second shows a message asking the player
                                        // to report a setup problem.
                                        currency.sendMail(p.getName(), p.getUniqueId().toString(), title, Arrays.asList(content),total,new ActionCallback() {
                                            
                                            @Override
                                            public void run() {
                                                MessageUtil.send(p, "上架过程中发生异常,您的 {0} 已经通过邮件返还给您,请注意查收",currency.getColor()+total+currency.getDisplayName());
                                                if (r != null) {
                                                    r.onFailure(p);
                                                }
                                            }
                                        }, new ActionCallback() {
                                            
                                            @Override
                                            public void run() {
                                                MessageUtil.send(p, "你好,我是开发者,你看到这条信息的时候,说明你们腐竹没有配置好这个插件,快给他看看这条信息");
                                                if (r != null) {
                                                    r.onFailure(p);
                                                }
                                            }
                                        });
                                    } else {
                                        // Every outcome of a failed listing calls r.onFailure,
                                        // whether the refund went back or by mail.
                                        MessageUtil.send(p,"上架失败");
                                        if (r != null) {
                                            r.onFailure(p);
                                        }
                                    }
                            
                        }});
                }
            }
        });
        gui.addComponent(done);
        // The back button reports failure to r without taking or listing anything.
        gui.addComponent(backButton.createButton("upper-money-back-"+p.getUniqueId().toString(), new ButtonFunction() {
            @Override
            public void run(Player arg) {
                if (r != null) {
                    r.onFailure(p);
                }
            }
        }));
        gui.addComponent(priceInput.createField(1));
        gui.addComponent(amountInput.createField(0));
        // Custom components are added last, after the fixed buttons and fields.
        gui.addAllComponents(customComponents.buildComponents(p));
        return gui;
    }
    
}
