// Stand-in for the Bukkit API (Minecraft 1.12 server): the server interface.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

public interface Server {
	PluginManager getPluginManager();

	ServicesManager getServicesManager();

	Collection<? extends Player> getOnlinePlayers();

	Player getPlayer(UUID id);

	Player getPlayer(String name);

	CommandSender getConsoleSender();

	boolean dispatchCommand(CommandSender sender, String commandLine);
}
