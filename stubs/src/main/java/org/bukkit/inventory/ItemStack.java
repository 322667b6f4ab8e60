// Stand-in for the Bukkit API (Minecraft 1.12 server): a stack of items (type, amount, durability, NBT tag).
// Display name and lore live in the tag's "display" compound (Name, Lore), as in the game.
package org.bukkit.inventory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.BinaryTagTypes;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;
import net.kyori.adventure.nbt.StringBinaryTag;
import net.kyori.adventure.nbt.TagStringIO;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
	private Material type;
	private int amount;
	private short durability;
	private CompoundBinaryTag tag;

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this(type, amount, (short) 0);
	}

	public ItemStack(Material type, int amount, short damage) {
		this.type = type;
		this.amount = amount;
		this.durability = damage;
	}

	public Material getType() {
		return type;
	}

	public void setType(Material type) {
		this.type = type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public short getDurability() {
		return durability;
	}

	public void setDurability(short durability) {
		this.durability = durability;
	}

	public int getMaxStackSize() {
		return type.getMaxStackSize();
	}

	/** Stub-internal: the item's NBT tag, null when it has none. */
	public CompoundBinaryTag getTag() {
		return tag;
	}

	/** Stub-internal: sets the NBT tag; an empty tag is kept as null. */
	public void setTag(CompoundBinaryTag tag) {
		this.tag = tag == null || tag.size() == 0 ? null : tag;
	}

	public boolean hasItemMeta() {
		return tag != null;
	}

	/** A copy of the item's meta (null for air); changes reach the item through setItemMeta. */
	public ItemMeta getItemMeta() {
		return type == Material.AIR ? null : new Meta(tag == null ? CompoundBinaryTag.empty() : tag);
	}

	public boolean setItemMeta(ItemMeta meta) {
		setTag(meta == null ? null : ((Meta) meta).tag);
		return true;
	}

	/** Same type, durability and tag; the amount may differ. */
	public boolean isSimilar(ItemStack other) {
		return other != null && type == other.type && durability == other.durability && Objects.equals(tag, other.tag);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ItemStack && isSimilar((ItemStack) o) && amount == ((ItemStack) o).amount;
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, amount, durability, tag);
	}

	@Override
	public ItemStack clone() {
		try {
			return (ItemStack) super.clone(); // tags are immutable, so sharing is fine
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public String toString() {
		String nbt = "";
		try {
			nbt = tag == null ? "" : ", " + TagStringIO.get().asString(tag);
		} catch (IOException e) {
			nbt = ", " + tag;
		}
		return "ItemStack{" + type + " x " + amount + (durability != 0 ? ", damage " + durability : "") + nbt + "}";
	}

	/** Meta over a copy of the item's tag: whatever the meta does not handle is carried along unchanged. */
	private static final class Meta implements ItemMeta {
		CompoundBinaryTag tag;

		Meta(CompoundBinaryTag tag) {
			this.tag = tag;
		}

		private CompoundBinaryTag display() {
			return tag.getCompound("display");
		}

		private void setDisplay(String key, BinaryTag value) {
			CompoundBinaryTag d = value == null ? display().remove(key) : display().put(key, value);
			tag = d.size() == 0 ? tag.remove("display") : tag.put("display", d);
		}

		@Override
		public boolean hasDisplayName() {
			return display().get("Name") instanceof StringBinaryTag;
		}

		@Override
		public String getDisplayName() {
			return hasDisplayName() ? display().getString("Name") : null;
		}

		@Override
		public void setDisplayName(String name) {
			setDisplay("Name", name == null || name.isEmpty() ? null : StringBinaryTag.stringBinaryTag(name));
		}

		@Override
		public boolean hasLore() {
			return display().getList("Lore", BinaryTagTypes.STRING).size() > 0;
		}

		@Override
		public List<String> getLore() {
			if (!hasLore()) {
				return null;
			}
			List<String> lore = new ArrayList<String>();
			for (BinaryTag line : display().getList("Lore", BinaryTagTypes.STRING)) {
				lore.add(((StringBinaryTag) line).value());
			}
			return lore;
		}

		@Override
		public void setLore(List<String> lore) {
			if (lore == null || lore.isEmpty()) {
				setDisplay("Lore", null);
				return;
			}
			ListBinaryTag.Builder<StringBinaryTag> list = ListBinaryTag.builder(BinaryTagTypes.STRING);
			for (String line : lore) {
				list.add(StringBinaryTag.stringBinaryTag(line == null ? "" : line));
			}
			setDisplay("Lore", list.build());
		}
	}
}
