/*
 * Builds the inventory gui where a player places an item, types a unit price and lists it.
 * configure must be given one config section, and it hands subsections to each component. buildGui
 * assembles the panel, a single item slot, the list and back buttons, the price field and custom
 * components. The list button checks the listing limit, the slot item, the price text and the
 * price range. It then takes the matching items out of the inventory and passes them to
 * Auction.upperItem, whose success or failure callback reports back through the MailCallback.
 */
package com.weltalin.auction.gui;

import java.util.Map;

import lk.vexview.api.VexViewAPI;
import lk.vexview.gui.OpenedVexGui;
import lk.vexview.gui.VexGui;
import lk.vexview.gui.VexInventoryGui;
import lk.vexview.gui.components.ButtonFunction;
import lk.vexview.gui.components.VexButton;
import lk.vexview.gui.components.VexSlot;
import lk.vexview.gui.components.VexTextField;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class AuctionSellVexGui implements Configurable {

    AuctionInventoryPanel panel=new AuctionInventoryPanel();

    SlotComponent itemSlot=new SlotComponent();

    ConfigButton upperButton=new ConfigButton();

    ConfigButton backButton=new ConfigButton();

    TextFieldComponent priceInput=new TextFieldComponent();

    ComponentGroup custom=new ComponentGroup();

    /**
     * The panel reads the section itself, and each component reads its own named subsection.
     */
    @Override
    public void configure(BukkitConfig config) {
        panel.configure(config);
        itemSlot.configure(config.getSubConfig("upper-item-slot"));
        upperButton.configure(config.getSubConfig("btn-upper"));
        backButton.configure(config.getSubConfig("btn-back"));
        priceInput.configure(config.getSubConfig("price-input"));
        custom.configure(config.getSubConfig("custom"));
    }

    public VexInventoryGui buildGui(MailCallback callback,Player p) {
        VexInventoryGui gui=panel.buildGui(p);

        // The slot is created under this id and looked up by it again when the button is clicked,
        // so both uses must keep the same number.
        final int slotId=36;
        gui.addComponent(itemSlot.createSlot(slotId));

        {
            // The id includes the player's UUID, so each player's button gets a distinct id.
            VexButton done=upperButton.createButton("upper-done-"+p.getUniqueId().toString(), new ButtonFunction() {
                @Override
                public void run(Player sender) {
                    // The player's UUID object is held as the lock for the whole sequence from
                    // check to removal.
                    synchronized (p.getUniqueId()){
                        // Reads the gui that is open when the button is clicked, not the one built
                        // here, so the slot item and typed text are current; it returns quietly if
                        // nothing is open or it is not an inventory gui.
                        OpenedVexGui open = VexViewAPI.getPlayerCurrentGui(p);
                        if(open==null)return;
                        VexGui vexGui = open.getVexGui();
                        if(vexGui instanceof VexInventoryGui){
                            VexInventoryGui vg=(VexInventoryGui)vexGui;
                            VexSlot slot = vg.getSlotById(slotId);
                            if(slot==null)return;
                            //数量
                            if(!Auction.canUpperMore(p)){
                                MessageUtil.send(p,"上架商品已经到达上限 {0} 件",Auction.getUpperLimit(p));
                                return;
                            }
                            ItemStack locItem = slot.getItem();
                            if(locItem==null || locItem.getType()== Material.AIR){
                                MessageUtil.send(p,"请放入需要上架的物品");
                                return;
                            }
                            // The field is found by the player's entity id, the same id passed to
                            // createField when the gui is built.
                            VexTextField textField = vexGui.getTextField(p.getEntityId());
                            String moneyStr=textField.getTypedText();
                            int money;
                            // The trim only detects blank input. The untrimmed text is what gets
                            // parsed, so " 12" or "12.5" ends in the catch below.
                            if(moneyStr.trim().length()==0){
                                MessageUtil.send(p,"请输入商品单价");
                                return;
                            }
                            try {
                                money=Integer.parseInt(moneyStr);
                            }catch (NumberFormatException e){
                                MessageUtil.send(p,"商品单价只能为数字");
                                return;
                            }
                            if(money<=0){
                                MessageUtil.send(p,"商品单价必须大于 0");
                                return;
                            }
                            // The maximum comes from base.money.max-price with a default of
                            // 99999999. With that default, a price of 100000000 is rejected.
                            double maxPrice = ConfigManager.getConfig().getDoubleOrDefault("base.money.max-price", 99999999);
                            if(money>maxPrice){
                                MessageUtil.send(p,"商品单价不能超过 {0}",maxPrice);
                                return;
                            }
                            // A clone is taken so that later changes to the slot's stack do not
                            // affect the item being listed.
                            final ItemStack item=locItem.clone();
                            //找到和上架的相匹配的物品
                            ItemStack finalItem = AuctionInventoryPanel.takeClone(item);
                            if(finalItem==null) {
                                MessageUtil.send(p, "你的物品不对哦");
                                return;
                            }
                            // Adds up the counts in every matching slot. For example, slots {3:10,
                            // 7:6} give 16, so a stack of 20 is rejected before any removal.
                            Map<Integer, Integer> hasItem = InventoryHelper.findMatchingSlots(p, finalItem);
                            //查找背包是否有物品
                            int max=0;
                            for (Integer count : hasItem.values()) {
                                max+=count;
                            }
                            if(max<finalItem.getAmount()){
                                MessageUtil.send(p, "你的物品不对哦");
                                return;
                            }

                            // removeItems returns how many could not be removed. If 20 are
                            // requested and 5 remain, the 15 already taken are given back, the
                            // player is told, and an alert is broadcast under pxauction.admin.
                            int notRemoved = InventoryHelper.removeItems(p, finalItem, finalItem.getAmount());
                            if(notRemoved>0){
                                ItemStack remainder = finalItem.clone();
                                remainder.setAmount(finalItem.getAmount() - notRemoved);
                                MessageUtil.send(p, "你的物品不对哦");
                                InventoryHelper.giveItems(p, remainder);
                                MessageUtil.broadcast("pxauction.admin", "玩家 {0} 在上架物品移除时,发生异常,已经返还扣除的物品,有可能是因为玩家使用物品修改mod导致或者其他原因,请检查", p.getName());
                                return;
                            }
                            // Clears the inventory gui's cross item once the inventory has been
                            // debited; the back button also clears it before it leaves.
                            vg.setCrossItem(null);
                            // The items are already out of the inventory here. The failure branch
                            // returns finalItem, then calls onFailure.
                            Auction.upperItem(p, finalItem, money, new ActionCallback() {
                                @Override
                                public void run() {
                                    // A null callback makes success silent. The failure branch
                                    // below still returns the items before it checks the callback.
                                    if(callback!=null)callback.onSuccess(p);
                                }
                            }, new ActionCallback() {
                                @Override
                                public void run() {
                                    InventoryHelper.giveItems(p, finalItem);
                                    if(callback!=null)callback.onFailure(p);
                                }
                            });
                        }

                    }

                }
            });
            gui.addComponent(done);
        }
        {
            // The back button reports through onFailure, the same callback method a rejected
            // listing uses.
            VexButton done=backButton.createButton("upper-back-"+p.getUniqueId().toString(), new ButtonFunction() {
                @Override
                public void run(Player sender) {
                    OpenedVexGui open = VexViewAPI.getPlayerCurrentGui(p);
                    if(open==null)return;
                    VexGui vexGui = open.getVexGui();
                    if(vexGui instanceof VexInventoryGui){

                        VexInventoryGui vg=(VexInventoryGui)vexGui;
                        vg.setCrossItem(null);
                        callback.onFailure(p);

                    }

                }
            });
            gui.addComponent(done);
        }

        gui.addComponent(priceInput.createField(p.getEntityId()));

        gui.addAllComponents(custom.buildComponents(p));

        return gui;
    }


}
