/*
 * Reaches server-internal classes by reflection, using the version segment of the running server's
 * package. For example, a server class in org.bukkit.craftbukkit.v1_12_R1 gives v1_12_R1, so
 * getNmsClass("ItemStack") loads net.minecraft.server.v1_12_R1.ItemStack. The two item converters
 * call CraftItemStack's static copy methods and print any failure, returning null instead of
 * throwing.
 */
package com.weltalin.auction.gui;

import org.bukkit.Bukkit;
import org.bukkit.inventory.ItemStack;

/**
 * 服务端内部类相关工具类
 */
public class NmsUtil {
    /**
     * e.g. "v1_12_R1", the last part of the server class's package.
     */
    public static String getVersion() {
        String name = Bukkit.getServer().getClass().getPackage().getName();
        // If the package name has no dot, lastIndexOf gives -1, so the whole name is returned.
        return name.substring(name.lastIndexOf('.') + 1);
    }

    public static Class<?> getNmsClass(String name) throws ClassNotFoundException {
        return Class.forName("net.minecraft.server." + getVersion() + "." + name);
    }

    private static Class<?> getCraftItemStackClass() throws ClassNotFoundException {
        return Class.forName("org.bukkit.craftbukkit." + getVersion() + ".inventory.CraftItemStack");
    }

    /**
     * Returns null if reflection fails.
     */
    public static Object getNmsItem(ItemStack itemStack) {
        try {
            return Reflection.getMethod(getCraftItemStackClass(), "asNMSCopy", ItemStack.class).invoke(null, itemStack);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ItemStack getBukkitItem(Object nmsItem) {
        try {
            return (ItemStack) Reflection.getMethod(getCraftItemStackClass(), "asBukkitCopy", getNmsClass("ItemStack")).invoke(null, nmsItem);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
