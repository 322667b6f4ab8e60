// Stand-in for the Bukkit API (Minecraft 1.12 server): item and block types with their max stack sizes.
// A material's game id is "minecraft:" + name().toLowerCase().
package org.bukkit;

import java.util.Locale;

public enum Material {
	AIR(0), STONE(64), GRASS(64), DIRT(64), COBBLESTONE(64), WOOD(64), LOG(64), SAND(64), GLASS(64), WOOL(64),
	GOLD_BLOCK(64), IRON_BLOCK(64), DIAMOND_BLOCK(64), EMERALD_BLOCK(64), CHEST(64), BARRIER(64),
	STAINED_GLASS_PANE(64), SIGN(16), APPLE(64), BREAD(64), ARROW(64), COAL(64), DIAMOND(64), IRON_INGOT(64),
	GOLD_INGOT(64), EMERALD(64), PAPER(64), BOOK(64), NAME_TAG(64), SKULL_ITEM(64), EGG(16), SNOW_BALL(16),
	ENDER_PEARL(16), BUCKET(16), WATER_BUCKET(1), BOW(1), WOOD_SWORD(1), STONE_SWORD(1), IRON_SWORD(1),
	GOLD_SWORD(1), DIAMOND_SWORD(1), DIAMOND_PICKAXE(1), DIAMOND_HELMET(1), POTION(1), MONSTER_EGG(64);

	private final int maxStackSize;

	Material(int maxStackSize) {
		this.maxStackSize = maxStackSize;
	}

	public int getMaxStackSize() {
		return maxStackSize;
	}

	/** The material named (any case, spaces as underscores) or with that game id ("minecraft:stone"); else null. */
	public static Material matchMaterial(String name) {
		String n = name.trim().toUpperCase(Locale.ROOT);
		if (n.startsWith("MINECRAFT:")) {
			n = n.substring("MINECRAFT:".length());
		}
		n = n.replaceAll("\\s+", "_").replaceAll("\\W", "");
		try {
			return valueOf(n);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
