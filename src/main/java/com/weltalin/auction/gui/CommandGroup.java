/*
 * Inner node of a command tree: it holds child nodes, matches the next argument against their
 * aliases and passes dispatch or usage requests down to them. On the way down it extends copies of
 * two lists, the path of typed words shown in usage lines and the chain of permission segments, so
 * each child sees its parent's prefix without altering the caller's lists. Children are tried in
 * the order addSubCommand received them.
 */
package com.weltalin.auction.gui;

import java.util.List;

import org.bukkit.command.CommandSender;

/**
 * The Class CommandGroup.
 *
 */
public final class CommandGroup extends CommandNode {

	/** The sub commands. */
	private final List<CommandNode> subCommands = CollectionFactory
			.newArrayList();

	/** The permission. */
	private final String permission;

	/**
	 * Instantiates a new command group.
	 * 
	 * @param permission
	 *            the permission
	 * @param command
	 *            the command
	 */
	public CommandGroup(String permission, String... command) {
		this.permission = permission;
		for (String alias : command)
			addAlias(alias);
	}

	public CommandGroup(String permission, List<String> command) {
		this.permission = permission;
		for (String alias : command)
			addAlias(alias);
	}

	/**
	 * Adds the sub command.
	 * 
	 * @param command
	 *            the command
	 */
	public void addSubCommand(CommandNode command) {
		subCommands.add(command);
	}

	@Override
	public boolean dispatch(CommandSender player, List<String> permissionList, List<String> oldArgs, List<String> args) {
		// Aliases are joined with a bar, so aliases "a" and "b" show as "a|b" in the usage path.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < getAliases().size(); i++) {
			if (i > 0)
				sb.append("|");
			sb.append(getAliases().get(i));
		}
		List<String> clonePermissionList = CollectionFactory
				.copyToArrayList(permissionList);
		List<String> cloneOldArgs = CollectionFactory.copyToArrayList(oldArgs);
		cloneOldArgs.add(sb.toString());
		clonePermissionList.add(getPermission());

		if (args.size() < 1) {
			for (CommandNode cb : subCommands) {
				cb.showUsage(player, clonePermissionList, cloneOldArgs);
			}
			return true;
		}

		// This removes the first word from the caller's own list, so the chosen child receives
		// only the words after it.
		String prefix = args.remove(0);
		for (CommandNode cb : subCommands) {
			for (String cmd : cb.getAliases())
				if (cmd.equalsIgnoreCase(prefix.toLowerCase())) {
					if (!cb.dispatch(player, clonePermissionList, cloneOldArgs,
									args)) {
						cb.showUsage(player, clonePermissionList, cloneOldArgs);
					}

					return true;
				}
		}

		// no sub command matched, show the usage of all of them
		for (CommandNode cb : subCommands) {
			cb.showUsage(player, clonePermissionList, cloneOldArgs);
		}

		return true;
	}

	@Override
	public void showUsage(CommandSender player, List<String> permissionList,
			List<String> oldArgs) {
		List<String> clonePermissionList = CollectionFactory
				.copyToArrayList(permissionList);
		List<String> cloneOldArgs = CollectionFactory.copyToArrayList(oldArgs);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < getAliases().size(); i++) {
			if (i > 0)
				sb.append("|");
			sb.append(getAliases().get(i));
		}

		clonePermissionList.add(getPermission());
		cloneOldArgs.add(sb.toString());

		for (CommandNode node : subCommands) {
			node.showUsage(player, clonePermissionList, cloneOldArgs);
		}
	}

	@Override
	public String getPermission() {
		return permission;
	}
}
