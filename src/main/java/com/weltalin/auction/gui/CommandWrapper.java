/*
 * Leaf node of the command tree that adapts a CommandRun: dispatch checks the permission and the
 * sender kind before running the command, and showUsage prints one usage line for it. The
 * permission node is the parents' segments joined by dots plus the command name, so segments
 * "x","y" and name "check" give "x.y.check".
 */
package com.weltalin.auction.gui;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * The Class CommandWrapper.
 *
 */
public final class CommandWrapper extends CommandNode {

	/** The command executer. */
	private final CommandRun command;

	/**
	 * Instantiates a new command wrapper.
	 * 
	 * @param command
	 *            the command run
	 */
	public CommandWrapper(CommandRun command) {
		this.command = command;
		for (String cmd : command.getAliases())
			addAlias(cmd);
	}

	@Override
	public boolean dispatch(CommandSender sender, List<String> permissionList,
			List<String> oldArgs, List<String> args) {
		if (getPermission() != null && !getPermission().equalsIgnoreCase("")) {
			StringBuilder sb = new StringBuilder();
			for (String c : permissionList)
				sb.append(c).append(".");
			sb.append(getPermission());
			if (!sender.hasPermission(sb.toString())) {
				sendNoPermission(sender);
				return true;
			}
		}
		// A sender is refused only when exactly one flag is set and it excludes that sender's
		// kind; with both flags or neither set, players and the console may both run the command.
		if (sender instanceof Player) {
			if (!command.isPlayerOnly() && command.isConsoleOnly()) {
				sendConsoleOnly(sender);
				return true;
			}
		}
		if (sender != null && !(sender instanceof Player)) {
			if (!command.isConsoleOnly() && command.isPlayerOnly()) {
				sendPlayerOnly(sender);
				return true;
			}
		}

		// dispatch returns true on every path, so a parent group never prints usage after this
		// node.
		command.execute(sender, oldArgs, args);
		return true;
	}

	@Override
	public void showUsage(CommandSender sender, List<String> permissionList,
			List<String> oldArgs) {
		if (getPermission() != null && !getPermission().equalsIgnoreCase("")) {
			StringBuilder sb = new StringBuilder();
			for (String c : permissionList)
				sb.append(c).append(".");
			sb.append(command.getName());
			// A sender lacking the node sees no line for this command rather than a message.
			if (!sender.hasPermission(sb.toString())) {
				return;
			}
		}
		StringBuilder sb = new StringBuilder();
		sb.append("/");
		for (String cmd : oldArgs)
			sb.append(cmd).append(" ");
		for (int i = 0; i < getAliases().size(); i++) {
			if (i > 0)
				sb.append("|");
			sb.append(getAliases().get(i));
		}

		sb.append(" ");
		for (String string : command.getParams())
			sb.append("[").append(string).append("] ");
		sb.append(command.getDescription());
		MessageUtil.send(sender, sb.toString());
	}

	@Override
	public String getPermission() {
		return command.getName();
	}
}
