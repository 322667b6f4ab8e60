// Stand-in for Minecraft 1.12 server internals (NMS): an item stack (game id, count, damage, tag),
// read from and saved to the game's item compound {id, Count, Damage, tag}.
package net.minecraft.server.v1_12_R1;

import net.kyori.adventure.nbt.CompoundBinaryTag;

public class ItemStack {
	private final String id;
	private final byte count;
	private final short damage;
	private NBTTagCompound tag;

	public ItemStack(NBTTagCompound compound) {
		CompoundBinaryTag saved = compound.toTag();
		id = saved.getString("id");
		count = saved.getByte("Count");
		damage = saved.getShort("Damage");
		tag = saved.get("tag") instanceof CompoundBinaryTag ? new NBTTagCompound(saved.getCompound("tag")) : null;
	}

	public static ItemStack createStack(NBTTagCompound compound) {
		return new ItemStack(compound);
	}

	public boolean hasTag() {
		return tag != null;
	}

	public NBTTagCompound getTag() {
		return tag;
	}

	public void setTag(NBTTagCompound tag) {
		this.tag = tag;
	}

	public NBTTagCompound save(NBTTagCompound compound) {
		compound.setString("id", id);
		compound.setByte("Count", count);
		compound.setShort("Damage", damage);
		if (tag != null) compound.set("tag", tag);
		return compound;
	}
}
