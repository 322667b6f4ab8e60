/*
 * Displays an auction article that is an item stack, held as a private one-item copy. getItem and
 * getValue return fresh clones, so callers cannot change the stored stack. getName puts into the
 * base.item.name format either the item's own display name or a name looked up in the itemnames
 * config. The lookup key is built from the material, then an optional damage, potion or entity
 * suffix.
 */
package com.weltalin.auction.gui;

import com.weltalin.tools.nbt.api.NBTAPI;
import com.weltalin.tools.nbt.api.NBTCompound;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class ItemArticleDisplay implements ArticleDisplay {

    private final ItemStack item;

    public ItemArticleDisplay(ItemStack item) {
        // The copy is taken at amount 1, so the icon and value never carry the listed quantity.
        this.item = item.clone();
        this.item.setAmount(1);
    }

    @Override
    public ItemStack getItem(Article a) {
        return item.clone();
    }

    @Override
    public String getName(Article a) {
        String format=ConfigManager.getConfig().getStringOrDefault("base.item.name","&f[{value}&f]");
        String itemName;

        //首先判断物品本身有没有名字
        if(item.hasItemMeta() && item.getItemMeta().hasDisplayName()) {
            itemName=item.getItemMeta().getDisplayName();

        }
        //从配置文件加载物品名字
        else
        {
            String materialName =item.getType().name();
            short damage=item.getDurability();

            BukkitConfig names = ConfigManager.getConfigOrNull("itemnames");
            StringBuilder nameKey = new StringBuilder(materialName);
            // A suffix is added only when the longer key exists and holds a string. For example,
            // WOOL with damage 14 becomes WOOL_14 only if that key is present.
            if (damage > 0 && names.contains(nameKey.toString() + "_" + damage)) {
                if(names.isString(nameKey.toString() + "_" + damage)) {
                    nameKey.append("_").append(damage);
                }
            }

            //额外判断药水和刷怪蛋
            Material type = item.getType();
            if (type == Material.POTION) {
                NBTCompound itemNBT = NBTAPI.getItemNBT(item);
                if (itemNBT.hasKey("Potion")) {
                    String potion = itemNBT.getString("Potion");
                    // The potion id is normalised into a key suffix. For example,
                    // "minecraft:water" gives MINECRAFT_WATER, and the full key might be
                    // POTION_MINECRAFT_WATER. Because this suffix is added after any damage
                    // suffix, both can stack.
                    String potionKey = potion.replace(":", "_").replace(".", "_").toUpperCase();
                    if (names.contains(nameKey.toString() + "_" + potionKey)) {
                        if(names.isString(nameKey.toString() + "_" + potionKey)) {
                            nameKey.append("_").append(potionKey);
                        }
                    }
                }
            } else if (type == Material.MONSTER_EGG) {
                // Spawn eggs take the same kind of suffix from EntityTag.id, normalised the same
                // way as potion ids.
                NBTCompound itemNBT = NBTAPI.getItemNBT(item);
                if (itemNBT.hasKey("EntityTag")) {
                    NBTCompound entityTag = (NBTCompound)itemNBT.get("EntityTag");
                    if (entityTag.hasKey("id")) {
                        String idStr = entityTag.getString("id");
                        String entityId = idStr.replace(":", "_").replace(".", "_").toUpperCase();
                        if (names.contains(nameKey.toString() + "_" + entityId)) {
                            if(names.isString(nameKey.toString() + "_" + entityId)) {
                                nameKey.append("_").append(entityId);
                            }
                        }
                    }
                }
            }

            // If the final key has no entry, the raw material name is shown.
            itemName = names.getStringOrDefault(nameKey.toString(),materialName);
        }

        // The length comes from base.item.max-length with a default of 0. The name is truncated
        // before it goes into the format, so the format's own text is not counted.
        int len=ConfigManager.getConfig().getIntOrDefault("base.item.max-length",0);
        itemName=BukkitHelper.truncate(itemName,len);

        return format.replace("{value}",itemName);
    }

    @Override
    public Object getValue() {
        return item.clone();
    }

}
