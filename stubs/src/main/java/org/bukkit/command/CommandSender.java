// Stand-in for the Bukkit API (Minecraft 1.12 server): whoever can send a command (player or console).
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);

	String getName();

	boolean hasPermission(String name);

	boolean isOp();

	void setOp(boolean value);
}
