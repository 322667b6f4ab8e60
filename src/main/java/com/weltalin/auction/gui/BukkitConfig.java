/*
 * Wraps a Bukkit ConfigurationSection with typed getters that colour-translate strings, and turns
 * items into config keys and back under a path. Sub-configs made by getSubConfig share the root's
 * file and link back to it through parent. Saving any node therefore walks up the parent chain and
 * writes the root's whole FileConfiguration. getItemOrDefault reads and setItem writes the same
 * key layout (type, damage, unbreakable, hide, custom-model-data, name, lore), so a stack written
 * by setItem can be rebuilt by getItemOrDefault.
 */
package com.weltalin.auction.gui;

import com.weltalin.tools.item.ItemBuilder;
import com.weltalin.tools.nbt.api.NBTAPI;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class BukkitConfig {
	private final ConfigurationSection config;

	private File file;

	/**
	 * Null for a root; set by getSubConfig so that a save reaches the node that owns the file.
	 */
	private BukkitConfig parent;

	public BukkitConfig(ConfigurationSection configurationSection) {
		this.config = configurationSection;
	}

	public List<Map<?, ?>> getMapList(String path) {
		return config.getMapList(path);
	}

	public List<?> getList(String path) {
		return config.getList(path);
	}

	public ConfigurationSection getSection() {
		return config;
	}

	/**
	 * Needs setFile to have been called on this node (sub-configs inherit the file), since
	 * saveToFile rejects a null file.
	 */
	public void save() {
		saveToFile(getFile());
	}

	public void saveToFile(File file) {
		Validation.checkNotNull(file, "file");
		// A sub-section cannot write itself, so it hands the file to its parent until the root is
		// reached. A root that is not a FileConfiguration writes nothing, and an IOException is
		// only printed, not passed to the caller.
		if (getParent() == null) {
			if (config instanceof FileConfiguration) {
				FileConfiguration fileConfiguration = (FileConfiguration) this.config;
				try {
					fileConfiguration.save(file);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else
			getParent().saveToFile(file);
	}

	public String getString(String path) {
		return getStringOrDefault(path, null);
	}

	public String getStringOrDefault(String path, String def) {
		return ConfigManager.translateColors(config.getString(path, def));
	}

	public int getInt(String path) {
		return config.getInt(path);
	}

	public int getIntOrDefault(String path, int def) {
		return config.getInt(path, def);
	}

	public boolean getBooleanOrDefault(String path, boolean def) {
		return config.getBoolean(path, def);
	}

	public double getDoubleOrDefault(String path, double def) {
		return config.getDouble(path, def);
	}

	public void setValue(String path, Object txt) {
		this.config.set(path, txt);
	}

	/**
	 * A missing section is created in memory instead of returning null, so callers can write into
	 * it straight away; it is persisted on the next save.
	 */
	public BukkitConfig getSubConfig(String path) {
		ConfigurationSection cs = config.getConfigurationSection(path);
		if (cs == null) {
			cs = config.createSection(path);
		}
		BukkitConfig bukkitConfig = new BukkitConfig(cs);
		bukkitConfig.setFile(getFile());
		bukkitConfig.setParent(this);
		return bukkitConfig;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public File getFile() {
		return this.file;
	}

	public boolean contains(String sub) {
		return this.config.contains(sub);
	}

	public BukkitConfig getParent() {
		return this.parent;
	}

	public void setParent(BukkitConfig parent) {
		this.parent = parent;
	}

	public Set<String> getKeys(boolean deep) {
		return this.config.getKeys(deep);
	}

	public void setList(String path, List<String> list) {
		this.config.set(path, list);
	}

	public boolean isString(String sub) {
		return this.config.isString(sub);
	}

	public boolean isSection(String sub) {
		return this.config.isConfigurationSection(sub);
	}

	public Object get(String string) {
		return this.config.get(string);
	}

	public boolean isInt(String sub) {
		return this.config.isInt(sub);
	}

	public boolean isBoolean(String string) {
		return this.config.isBoolean(string);
	}

	public List<Integer> getIntegerList(String path) {
		return config.getIntegerList(path);
	}

	/**
	 * 判断是String还是List
	 */
	public boolean isListOrString(String path) {
		if (this.config.isList(path)) {
			return true;
		}
		if (isString(path)) {
			return true;
		}
		return false;
	}

	/**
	 * 如果是String也可以读取
	 */
	public List<String> getStringList(String path) {
		// A plain string is split on commas with no trimming, so "a, b" yields "a" and " b"; its
		// colours were already translated by getString. A list has each element translated. Any
		// other value, or a missing path, gives an empty list, never null.
		List<String> ret = CollectionFactory.newArrayList();
		if (isString(path)) {
			String value = getString(path);
			String[] split = value.split(",");
			Collections.addAll(ret, split);
		} else if (this.config.isList(path)) {
			for (String s : this.config.getStringList(path)) {
				ret.add(ConfigManager.translateColors(s));
			}
			return ret;
		}
		return ret;
	}

	public long getLongOrDefault(String string, long def) {
		return this.config.getLong(string, def);
	}

	public long getLong(String string) {
		return this.config.getLong(string);
	}

	@Override
	public String toString() {
		return new StringBuilder("BukkitConfig [configurationSection=").append(this.config).append("]").toString();
	}

	public ItemStack getItem(String path, Replacement... replaces) {
		return getItemOrDefault(path, null, replaces);
	}

	/** 物品名称与描述中的替换文本 */
	public static class Replacement {
		final String target;
		final String replacement;

		public Replacement(String target, String replacement) {
			this.target = target;
			this.replacement = replacement;
		}
	}

	/**
	 * A non-empty path gets a dot appended so keys nest under it: "menu.icon" reads
	 * "menu.icon.type", "menu.icon.name" and so on, while null or "" reads top-level "type". The
	 * default is returned when type is absent or ItemBuilder cannot resolve it to a Material.
	 */
	public ItemStack getItemOrDefault(String path, ItemStack def, Replacement... replaces) {
		if (path == null || path.length() == 0) {
			path = "";
		} else {
			path = path + ".";
		}
		if (!contains(path + "type"))
			return def;
		String type = getString(path + "type");
		Material material = ItemBuilder.createMaterial(type);
		if (material == null)
			return def;
		int damage = getIntOrDefault(path + "damage", 0);
		boolean un = getBooleanOrDefault(path + "unbreakable", false);
		int hide = getIntOrDefault(path + "hide", 0);
		ItemStack item = new ItemStack(material);
		item = NBTAPI.setItemForFlag(item, un, hide);
		if(contains(path+"custom-model-data")) {
			// A custom-model-data entry that is not an int is ignored.
			if(isInt(path+"custom-model-data")) {
				item = NBTAPI.setItemCustomModelData(item, getIntOrDefault(path+"custom-model-data", 0));
			}
		}
		item.setDurability((short) damage);
		ItemMeta im = item.getItemMeta();
		if (contains(path + "name")) {
			String name = getString(path + "name");
			// Only the replacement text is colour-translated here, because the name already was by
			// getString. For example, Replacement("{price}", "&a100") turns "Price: {price}" into
			// "Price: §a100".
			for (Replacement replace : replaces) {
				name = name.replace(replace.target, ConfigManager.translateColors(replace.replacement));
			}
			im.setDisplayName(name);
		}
		if (contains(path + "lore")) {
			List<String> newLore = CollectionFactory.newArrayList();
			// Lore may be a list or a comma-separated string, as handled by getStringList.
			for (String s : getStringList(path + "lore")) {
				for (Replacement replace : replaces) {
					s = s.replace(replace.target, ConfigManager.translateColors(replace.replacement));
				}
				newLore.add(s);
			}
			im.setLore(newLore);
		}
		// getItemMeta hands out a copy, so the edited meta must be written back or the name and
		// lore changes are lost.
		item.setItemMeta(im);
		return item;
	}

	/**
	 * Returns def only when the path holds neither a list nor a string.
	 */
	public List<String> getStringListOrDefault(String path, List<String> def) {
		if (isListOrString(path)) {
			return getStringList(path);
		}
		return def;
	}

	public List<Integer> getIntegerListOrDefault(String path, List<Integer> def) {
		if (isListOrString(path)) {
			return config.getIntegerList(path);
		}
		return def;
	}

	public boolean isDouble(String path) {
		return config.isDouble(path);
	}

	public boolean isLong(String path) {
		return config.isLong(path);
	}

	/**
	 * Writes every key getItemOrDefault reads. A missing display name or lore is stored as "" or
	 * an empty list, so those keys always exist after this call.
	 */
	public void setItem(String path, ItemStack item) {
		if (path == null || path.length() == 0) {
			path = "";
		} else {
			path = path + ".";
		}
		setValue(path + "type", item.getType().toString());
		setValue(path + "damage", item.getDurability());
		setValue(path + "unbreakable", NBTAPI.getItemUnbreakable(item));
		setValue(path + "hide", NBTAPI.getItemFlag(item));
		setValue(path + "custom-model-data", NBTAPI.getItemCustomModelData(item));
		if(item.hasItemMeta() && item.getItemMeta().hasDisplayName()) {
			setValue(path + "name", item.getItemMeta().getDisplayName());	
		}else {
			setValue(path + "name", "");
		}
		if(item.hasItemMeta() && item.getItemMeta().hasLore()) {
			setList(path + "lore", item.getItemMeta().getLore());
		}else {
			setList(path + "lore", CollectionFactory.newArrayList());
		}
	}

	/**
	 * Uses the same path prefixing as getItemOrDefault and only checks that a type key exists, not
	 * that it names a valid Material.
	 */
	public boolean isItem(String path) {
		if (path == null || path.length() == 0) {
			path = "";
		} else {
			path = path + ".";
		}
		return contains(path + "type");
	}
}
