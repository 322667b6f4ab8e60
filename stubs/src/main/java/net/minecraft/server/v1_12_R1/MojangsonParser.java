// Stand-in for Minecraft 1.12 server internals (NMS): reads NBT text (SNBT) with adventure-nbt's TagStringIO.
package net.minecraft.server.v1_12_R1;

import java.io.IOException;

import net.kyori.adventure.nbt.TagStringIO;

public class MojangsonParser {
	public static NBTTagCompound parse(String text) throws IOException {
		return new NBTTagCompound(TagStringIO.get().asCompound(text));
	}
}
