// Stand-in for the PlaceholderAPI plug-in (me.clip.placeholderapi); the hooks live in PlaceholderAPI.
package me.clip.placeholderapi;

import org.bukkit.plugin.java.JavaPlugin;

public class PlaceholderAPIPlugin extends JavaPlugin {
}
