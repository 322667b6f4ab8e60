/*
 * Builds a VexView screen that mirrors the player's inventory as slots, each filled with a tagged
 * copy of the real item. Slot positions come from the inv-x and inv-y offsets read in configure,
 * so configure must run before buildGui. The NBT tag that markClone sets lets other code tell
 * display copies from real items, and takeClone strips it again.
 */
package com.weltalin.auction.gui;

import com.weltalin.tools.nbt.api.NBTAPI;
import com.weltalin.tools.nbt.api.NBTCompound;

import lk.vexview.gui.VexInventoryGui;
import lk.vexview.gui.components.VexSlot;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class AuctionInventoryPanel extends BrowserGui {
    int invX;
    int invY;

    public int getInvX() {
        return invX;
    }

    public int getInvY() {
        return invY;
    }

    @Override
    public void configure(BukkitConfig config) {
        super.configure(config);
        this.invX = config.getIntOrDefault("inv-x", 0);
        this.invY = config.getIntOrDefault("inv-y", 0);
    }

    /**
     * Returns the item with the clone tag removed, or null when the tag is absent, so a null
     * result means the item was not a marked copy.
     */
    public static ItemStack takeClone(ItemStack item) {
        NBTCompound nbt = NBTAPI.getItemNBT(item);
        if (nbt.hasKey("px_acution_clone")){
            nbt.remove("px_acution_clone");
            return NBTAPI.setItemNBT(item, nbt);
        } else {
            return null;
        }
    }

    /**
     * Only the clone gets the tag, and the player's own stack is never passed to setItemNBT; an
     * empty (null) slot passes through as null.
     */
    public static ItemStack markClone(ItemStack item) {
        if (item != null) {
            ItemStack clone = item.clone();
            NBTCompound itemNBT = NBTAPI.getItemNBT(clone);
            itemNBT.set("px_acution_clone", 1);
            item = NBTAPI.setItemNBT(clone, itemNBT);
        }
        return item;
    }
    public VexInventoryGui buildGui(final Player player) {
        VexInventoryGui gui = new AuctionInventoryGui(getUrl(), getX(), getY(), getW(), getH(), getXs(), getYs(), -999, -999);

        //hotbar
        for (int j = 0; j < 9; j++) {
            // Slots 0-8 are the hotbar, drawn as the row 54 below invY, three 18-high rows down;
            // cells are 18 wide, so slot 3 sits at invX + 54.
            final int slot = j;
            ItemStack item = markClone(player.getInventory().getItem(slot));
            VexSlot vexSlot = new VexSlot(slot, getInvX() + j * 18, getInvY() + 54, item);
            gui.addComponent(vexSlot);
        }

        //main inventory rows

        for (int i = 1, k = 0; i < 4; i++, k++) {
            for (int j = 0; j < 9; j++) {
                // Slots 9-35 fill rows k = 0..2 from invY down; e.g. i = 2, j = 4 gives slot 22 at
                // (invX + 72, invY + 18).
                final int slot = i * 9 + j;
                ItemStack item = markClone(player.getInventory().getItem(slot));
                VexSlot vexSlot = new VexSlot(slot, getInvX() + j * 18, getInvY() + k * 18, item);
                gui.addComponent(vexSlot);
            }
        }

        return gui;
    }

}
