// Stand-in for the Bukkit API (Minecraft 1.12 server): a player's game mode.
package org.bukkit;

public enum GameMode {
	CREATIVE, SURVIVAL, ADVENTURE, SPECTATOR
}
