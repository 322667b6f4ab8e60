/*
 * Listens for slot clicks on the auction inventory screen and cancels those on blacklisted items
 * or locked slot numbers, both read from the config on every event. It also cancels the spawn of
 * any dropped item whose clone tag is 1, so display copies made by AuctionInventoryPanel.markClone
 * cannot appear in the world as items.
 */
package com.weltalin.auction.gui;

import com.weltalin.tools.nbt.api.NBTAPI;
import com.weltalin.tools.nbt.api.NBTCompound;

import lk.vexview.api.VexViewAPI;
import lk.vexview.event.VexSlotInteractEvent;
import lk.vexview.gui.OpenedVexGui;
import lk.vexview.gui.VexGui;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.inventory.ItemStack;

public class AuctionListener implements Listener {
    @EventHandler
    public void onSlotInteract(VexSlotInteractEvent e) {
        int slotId = e.getId();

        Player player = e.getPlayer();
        OpenedVexGui currentGui = VexViewAPI.getPlayerCurrentGui(player);
        VexGui vexGui = currentGui.getVexGui();

        if (!(vexGui instanceof AuctionInventoryGui)) {
            return;
        }

        ItemStack item = e.getItem();
        // Each matching blacklist lore entry sends the message and cancels again, so an item
        // matching two entries gets the message twice.
        for (String loreText : ConfigManager.getConfig().getStringList("base.black-list")) {
            if (BukkitHelper.hasLoreContaining(item, loreText)) {
                MessageUtil.send(e.getPlayer(), "该物品无法上架拍卖行");
                e.setCancelled(true);
            }
        }
        // The locked-slot check runs even after a blacklist cancel, so both messages can be sent
        // for one click.
        if (ConfigManager.getConfig().getIntegerList("base.cant-upper-slot").contains(slotId)) {
            MessageUtil.send(e.getPlayer(), "该位置的物品被锁定");
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void onItemSpawn(ItemSpawnEvent e) {
        ItemStack itemStack = e.getEntity().getItemStack();
        NBTCompound nbt = NBTAPI.getItemNBT(itemStack);

        if (nbt.hasKey("px_acution_clone")) {
            // Only the value 1, which markClone writes, blocks the spawn; a tag with any other
            // value lets the item drop.
            int cloneFlag = nbt.getInt("px_acution_clone");
            if (cloneFlag == 1) {
                e.setCancelled(true);
            }
        }
    }
}
