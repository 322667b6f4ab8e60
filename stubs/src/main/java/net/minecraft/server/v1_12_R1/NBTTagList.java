// Stand-in for Minecraft 1.12 server internals (NMS): a mutable NBT list.
package net.minecraft.server.v1_12_R1;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;

public class NBTTagList extends NBTBase {
	private final List<NBTBase> list = new ArrayList<>();

	public NBTTagList() {
	}

	NBTTagList(ListBinaryTag tag) {
		for (BinaryTag element : tag) list.add(of(element));
	}

	ListBinaryTag toTag() {
		List<BinaryTag> tags = new ArrayList<>();
		for (NBTBase element : list) tags.add(element.toTag());
		return ListBinaryTag.from(tags);
	}

	public void add(NBTBase element) {
		list.add(element);
	}

	/** The compound at index; a new empty compound when there is none there, as in the game. */
	public NBTTagCompound get(int index) {
		NBTBase element = index >= 0 && index < list.size() ? list.get(index) : null;
		return element instanceof NBTTagCompound ? (NBTTagCompound) element : new NBTTagCompound();
	}

	public NBTBase remove(int index) {
		return list.remove(index);
	}

	public int size() {
		return list.size();
	}
}
