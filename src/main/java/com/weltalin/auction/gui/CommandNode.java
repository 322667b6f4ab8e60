package com.weltalin.auction.gui;

import java.util.List;

import org.bukkit.command.CommandSender;

/**
 * The Class CommandNode.
 *
 */
public abstract class CommandNode {

	/** The aliases. */
	private final List<String> aliases = CollectionFactory.newArrayList();

	/**
	 * Gets a copy of the aliases.
	 * 
	 */
	public List<String> getAliases() {
		// Returns a copy, so callers cannot change this node's aliases directly. Changes go
		// through addAlias or removeAlias.
		return CollectionFactory.copyOfArrayList(aliases);
	}

	/**
	 * Adds the alias.
	 * 
	 * @param command
	 *            the command
	 */
	protected void addAlias(String command) {
		// Duplicates are not checked, so an alias added twice appears twice in joined usage text.
		aliases.add(command);
	}

	/**
	 * Removes the alias.
	 * 
	 * @param command
	 *            the command
	 * @return true, if successful
	 */
	protected boolean removeAlias(String command) {
		// Removes only the first equal entry and returns false when the alias is absent.
		return this.aliases.remove(command);
	}

	/**
	 * Dispatch.
	 * 
	 * @param player
	 *            the player
	 * @param permissionList
	 *            the permission list
	 * @param oldArgs
	 *            the old args
	 * @param args
	 *            the args
	 * @return true, if successful
	 */
	public abstract boolean dispatch(CommandSender player,
			List<String> permissionList, List<String> oldArgs, List<String> args);

	/**
	 * Show usage.
	 * 
	 * @param player
	 *            the player
	 * @param permissionList
	 *            the permission list
	 * @param prefix
	 *            the prefix
	 */
	public abstract void showUsage(CommandSender player, List<String> permissionList, List<String> prefix);

	/**
	 * Gets the permission.
	 * 
	 * @return the permission, 如果是 <code>null</code>认为不需要权限
	 */
	public abstract String getPermission();

	/**
	 * Send no permission tip.
	 * 
	 * @param sender
	 *            the sender
	 */
	public static void sendNoPermission(CommandSender sender) {
		// This static message is separate from the instance messages in SubCommand, which use
		// their own text.
		MessageUtil.send(sender, "你没有权限这么做");
	}

	/**
	 * Send player only tip.
	 * 
	 * @param sender
	 *            the sender
	 */
	public static void sendPlayerOnly(CommandSender sender) {
		MessageUtil.send(sender, "这个指令只能由玩家执行");
	}

	/**
	 * Send console only tip.
	 * 
	 * @param sender
	 *            the sender
	 */
	public static void sendConsoleOnly(CommandSender sender) {
		MessageUtil.send(sender, "这个指令只能由控制台执行");
	}
}
