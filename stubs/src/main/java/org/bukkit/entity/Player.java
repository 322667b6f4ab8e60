// Stand-in for the Bukkit API (Minecraft 1.12 server): an online player.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends CommandSender, OfflinePlayer {
	@Override
	String getName();

	int getEntityId();

	PlayerInventory getInventory();

	GameMode getGameMode();

	void setGameMode(GameMode mode);

	World getWorld();

	Location getLocation();

	/** Runs the command line (without the leading "/") as this player. */
	boolean performCommand(String command);

	void closeInventory();
}
