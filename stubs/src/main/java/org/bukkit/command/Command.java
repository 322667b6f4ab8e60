// Stand-in for the Bukkit API (Minecraft 1.12 server): a command, as handed to a plug-in's onCommand.
package org.bukkit.command;

public abstract class Command {
	private final String name;

	protected Command(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** Runs the command for the sender; label is the name or alias typed. */
	public abstract boolean execute(CommandSender sender, String label, String[] args);
}
