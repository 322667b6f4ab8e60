/*
 * Holds an NBT compound handle; build returns that same object unchanged.
 */
package com.weltalin.auction.gui;

/**
 * Wraps an NMS NBTTagCompound handle.
 */
public class NbtCompound {
    private final Object handle;

    public NbtCompound(Object handle) {
        this.handle = handle;
    }

    public Object build() {
        return handle;
    }
}
