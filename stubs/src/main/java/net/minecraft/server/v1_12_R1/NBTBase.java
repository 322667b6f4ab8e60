// Stand-in for Minecraft 1.12 server internals (NMS): any NBT tag. Leaf values wrap an adventure-nbt tag.
package net.minecraft.server.v1_12_R1;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;

public abstract class NBTBase {
	abstract BinaryTag toTag();

	static NBTBase of(final BinaryTag tag) {
		if (tag instanceof CompoundBinaryTag) return new NBTTagCompound((CompoundBinaryTag) tag);
		if (tag instanceof ListBinaryTag) return new NBTTagList((ListBinaryTag) tag);
		return new NBTBase() {
			BinaryTag toTag() {
				return tag;
			}
		};
	}
}
