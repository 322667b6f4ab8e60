// Stand-in for the maker's library com.weltalin.tools (NBT API): an item's NBT compound, edited in place.
package com.weltalin.tools.nbt.api;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.CompoundBinaryTag;

public class NBTCompound {
	CompoundBinaryTag tag;

	NBTCompound(CompoundBinaryTag tag) {
		this.tag = tag;
	}

	public boolean hasKey(String key) {
		return tag.get(key) != null;
	}

	public int getInt(String key) {
		return tag.getInt(key);
	}

	public String getString(String key) {
		return tag.getString(key);
	}

	/** A nested compound as an NBTCompound, any other value as its adventure-nbt tag, null when absent. */
	public Object get(String key) {
		BinaryTag value = tag.get(key);
		return value instanceof CompoundBinaryTag ? new NBTCompound((CompoundBinaryTag) value) : value;
	}

	public void remove(String key) {
		tag = tag.remove(key);
	}

	public void set(String key, int value) {
		tag = tag.putInt(key, value);
	}
}
