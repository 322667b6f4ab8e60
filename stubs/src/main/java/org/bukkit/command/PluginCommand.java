// Stand-in for the Bukkit API (Minecraft 1.12 server): a command declared in a plug-in's plugin.yml.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {
	private final Plugin owner;
	private final String usage;

	public PluginCommand(String name, String usage, Plugin owner) {
		super(name);
		this.usage = usage == null ? "/" + name : usage;
		this.owner = owner;
	}

	public Plugin getPlugin() {
		return owner;
	}

	/** Hands the command to the owner's onCommand; when that returns false the usage is sent. */
	@Override
	public boolean execute(CommandSender sender, String label, String[] args) {
		if (!owner.isEnabled()) {
			sender.sendMessage("Cannot execute command '" + label + "' in plugin " + owner.getName()
					+ " - plugin is disabled.");
			return true;
		}
		boolean ok = owner.onCommand(sender, this, label, args);
		if (!ok && usage.length() > 0) {
			for (String line : usage.replace("<command>", label).split("\n")) {
				sender.sendMessage(line);
			}
		}
		return ok;
	}
}
