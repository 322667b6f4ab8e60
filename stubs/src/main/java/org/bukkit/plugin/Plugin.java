// Stand-in for the Bukkit API (Minecraft 1.12 server): a plug-in as the server sees it.
package org.bukkit.plugin;

import java.io.File;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public interface Plugin {
	String getName();

	File getDataFolder();

	boolean isEnabled();

	void onEnable();

	void onDisable();

	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
