package com.weltalin.auction.gui;

import org.bukkit.inventory.ItemStack;

/**
 * 物品与 Mojangson 文本互转
 */
public class MojangsonUtil {
    /**
     * The item's saved NBT as text.
     */
    public static String toMojangson(ItemStack itemStack) {
        return NbtUtil.saveItem(itemStack).toString();
    }

    /**
     * Returns null if the text cannot be parsed.
     */
    public static ItemStack fromMojangson(String mojangson) {
        try {
            Object nbtTag = Reflection.getMethod(NmsUtil.getNmsClass("MojangsonParser"), "parse", String.class).invoke(null, mojangson);
            return NmsUtil.getBukkitItem(NbtUtil.toNmsItem(nbtTag));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
