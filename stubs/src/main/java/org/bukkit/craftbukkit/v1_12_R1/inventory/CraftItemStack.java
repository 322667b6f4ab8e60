// Stand-in for CraftBukkit 1.12 (the server's Bukkit implementation): copies items between the
// Bukkit ItemStack and the NMS ItemStack through the game's item compound {id, Count, Damage, tag}.
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.minecraft.server.v1_12_R1.NBTTagCompound;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class CraftItemStack {
	public static net.minecraft.server.v1_12_R1.ItemStack asNMSCopy(ItemStack item) {
		CompoundBinaryTag saved = CompoundBinaryTag.builder()
				.putString("id", "minecraft:" + item.getType().name().toLowerCase())
				.putByte("Count", (byte) item.getAmount())
				.putShort("Damage", item.getDurability())
				.build();
		if (item.getTag() != null) saved = saved.put("tag", item.getTag());
		return new net.minecraft.server.v1_12_R1.ItemStack(new NBTTagCompound(saved));
	}

	public static ItemStack asBukkitCopy(net.minecraft.server.v1_12_R1.ItemStack nms) {
		CompoundBinaryTag saved = nms.save(new NBTTagCompound()).toTag();
		Material type = Material.matchMaterial(saved.getString("id"));
		ItemStack item = new ItemStack(type == null ? Material.AIR : type, saved.getByte("Count"), saved.getShort("Damage"));
		item.setTag(saved.get("tag") instanceof CompoundBinaryTag ? saved.getCompound("tag") : null);
		return item;
	}
}
