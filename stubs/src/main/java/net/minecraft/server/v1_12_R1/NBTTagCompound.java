// Stand-in for Minecraft 1.12 server internals (NMS): a mutable NBT compound. Its text (SNBT) is
// written by adventure-nbt's TagStringIO.
package net.minecraft.server.v1_12_R1;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;

import net.kyori.adventure.nbt.*;

public class NBTTagCompound extends NBTBase {
	/**
	 * Keys stay in the order they were first set, so toTag and toString list them in that order;
	 * the game's 1.12 compound keeps them in a HashMap, whose order does not follow insertion.
	 */
	private final Map<String, NBTBase> map = new LinkedHashMap<>();

	public NBTTagCompound() {
	}

	/** Stub-internal: a mutable copy of an adventure compound. */
	public NBTTagCompound(CompoundBinaryTag tag) {
		for (String key : tag.keySet()) map.put(key, of(tag.get(key)));
	}

	/** Stub-internal: this compound as an adventure compound. */
	public CompoundBinaryTag toTag() {
		CompoundBinaryTag.Builder builder = CompoundBinaryTag.builder();
		for (Map.Entry<String, NBTBase> e : map.entrySet()) builder.put(e.getKey(), e.getValue().toTag());
		return builder.build();
	}

	public void set(String key, NBTBase value) {
		map.put(key, value);
	}

	private void put(String key, BinaryTag value) {
		map.put(key, of(value));
	}

	public void setInt(String key, int value) {
		put(key, IntBinaryTag.intBinaryTag(value));
	}

	public void setString(String key, String value) {
		put(key, StringBinaryTag.stringBinaryTag(value));
	}

	public void setShort(String key, short value) {
		put(key, ShortBinaryTag.shortBinaryTag(value));
	}

	public void setByte(String key, byte value) {
		put(key, ByteBinaryTag.byteBinaryTag(value));
	}

	public void setLong(String key, long value) {
		put(key, LongBinaryTag.longBinaryTag(value));
	}

	public void setFloat(String key, float value) {
		put(key, FloatBinaryTag.floatBinaryTag(value));
	}

	public void setDouble(String key, double value) {
		put(key, DoubleBinaryTag.doubleBinaryTag(value));
	}

	public void setIntArray(String key, int[] value) {
		put(key, IntArrayBinaryTag.intArrayBinaryTag(value));
	}

	public void setByteArray(String key, byte[] value) {
		put(key, ByteArrayBinaryTag.byteArrayBinaryTag(value));
	}

	public void setBoolean(String key, boolean value) {
		setByte(key, (byte) (value ? 1 : 0));
	}

	@Override
	public String toString() {
		try {
			return TagStringIO.get().asString(toTag());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
