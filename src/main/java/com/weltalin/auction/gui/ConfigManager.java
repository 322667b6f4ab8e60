/*
 * Keeps a static cache of BukkitConfig objects keyed by base file name, each backed by
 * "<name>.yml" in the plugin's data folder. setPlugin must run before any load, since every path
 * is built from plugin.getDataFolder(). getConfig loads a name on first use, either from the
 * bundled default or as a new empty file. Later calls return the cached object until clearConfigs
 * empties the cache.
 */
package com.weltalin.auction.gui;

import com.weltalin.auction.PxAuction;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigManager {

	public final static String CONFIG_NAME = "config";
	public final static String LANG_NAME = "lang";
	public final static String extension = ".yml";
	
	private static final Map<String, BukkitConfig> configs = new HashMap<String, BukkitConfig>();
	private static PxAuction plugin;
	
	public static void setPlugin(PxAuction plugin) {
		ConfigManager.plugin = plugin;
	}
	public static void loadLang() {
		loadWithDefault(LANG_NAME);
	}
	public static void loadConfig() {
		loadWithDefault(CONFIG_NAME);
	}
	/**
	 * Creates any missing parent folders and an empty file, so the result is an empty config
	 * rather than a copied default.
	 */
	public static void createAndLoad(String save) throws IOException {
		File file = new File(plugin.getDataFolder(), (save + extension));
        File path = file.getParentFile();
        if (!path.exists()) {
            path.mkdirs();
        }
        if (!file.exists()) {
        	file.createNewFile();
        }
        final YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
        final BukkitConfig config = new BukkitConfig(yaml);
        config.setFile(file);
        configs.put(save, config);
	}
	/**
	 * When the file is missing, the bundled resource of the same name is copied out first. The
	 * YAML is then parsed and replaces any cached entry for the name.
	 */
	public static void loadWithDefault(String save) {
	  File file = new File(plugin.getDataFolder(), (save + extension));
	  if (!file.exists()) {
	    plugin.saveResource((save + extension), true);
	    file = new File(file.getPath());
	  } 
	  YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
	  BukkitConfig config = new BukkitConfig(yaml);
	  config.setFile(file);
	  configs.put(save, config);
	}
	
	public static Map<String, BukkitConfig> getConfigs(){
		return configs;
	}
	public static BukkitConfig getConfig(){
		return getConfigOrNull(CONFIG_NAME);
	}
	/**
	 * Any exception is printed and null is returned, so callers such as getConfig() and getLang()
	 * may receive null.
	 */
	public static BukkitConfig getConfigOrNull(String name){
		try {
			return getConfig(name,false);
		}catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public static BukkitConfig getConfig(String name,boolean create) throws IOException{
		if(!configs.containsKey(name)) {
			if(create)
				createAndLoad(name);
			else
				loadWithDefault(name);
		}
		return configs.get(name);
	}
	public static String translateColors(String s) {
		return ChatColor.translateAlternateColorCodes('&', s);		
	}
	/**转化列表的颜色代码*/
	public static List<String> translateColorList(List<String> list){
		List<String> result = new ArrayList<>();
		for(String s:list) {
			result.add(translateColors(s));
		}
		return result;
	}
	public static BukkitConfig getLang() {
		return getConfigOrNull(LANG_NAME);
	}
	
	/**
	 * Not stored in configs; each call parses the file anew.
	 */
	public static BukkitConfig loadFile(File file) {
		YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
		BukkitConfig config = new BukkitConfig(yaml);
		config.setFile(file);
		return config;
	}
	public static BukkitConfig loadPath(String path) {
		return loadFile(new File(path));
	}
	public static void clearConfigs() {
		configs.clear();
	}
	
}
