// Stand-in for the maker's library com.weltalin.tools (NBT API): reads and writes an item's NBT tag;
// the game's keys Unbreakable (byte), HideFlags (int), CustomModelData (int). Setters return a new item.
package com.weltalin.tools.nbt.api;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.ByteBinaryTag;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.IntBinaryTag;
import org.bukkit.inventory.ItemStack;

public class NBTAPI {
	public static NBTCompound getItemNBT(ItemStack item) {
		return new NBTCompound(item.getTag() == null ? CompoundBinaryTag.empty() : item.getTag());
	}

	public static ItemStack setItemNBT(ItemStack item, NBTCompound nbt) {
		ItemStack copy = item.clone();
		copy.setTag(nbt.tag);
		return copy;
	}

	/** A default value (false, 0) removes the key. */
	private static ItemStack with(ItemStack item, String key, BinaryTag value, boolean isDefault) {
		NBTCompound nbt = getItemNBT(item);
		nbt.tag = isDefault ? nbt.tag.remove(key) : nbt.tag.put(key, value);
		return setItemNBT(item, nbt);
	}

	public static ItemStack setItemForFlag(ItemStack item, boolean unbreakable, int hide) {
		item = with(item, "Unbreakable", ByteBinaryTag.ONE, !unbreakable);
		return with(item, "HideFlags", IntBinaryTag.intBinaryTag(hide), hide == 0);
	}

	public static ItemStack setItemCustomModelData(ItemStack item, int data) {
		return with(item, "CustomModelData", IntBinaryTag.intBinaryTag(data), data == 0);
	}

	public static boolean getItemUnbreakable(ItemStack item) {
		return getItemNBT(item).tag.getBoolean("Unbreakable");
	}

	public static int getItemFlag(ItemStack item) {
		return getItemNBT(item).getInt("HideFlags");
	}

	public static int getItemCustomModelData(ItemStack item) {
		return getItemNBT(item).getInt("CustomModelData");
	}
}
