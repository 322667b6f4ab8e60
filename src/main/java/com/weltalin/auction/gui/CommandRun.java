package com.weltalin.auction.gui;

import java.util.List;

import org.bukkit.command.CommandSender;

/**
 * The Interface CommandRun.
 *
 */
public interface CommandRun {

	/**
	 * 执行指令.
	 * 
	 * @param sender
	 *            the sender
	 * @param oldArgs
	 *            the old args
	 * @param args
	 *            the args
	 */
	void execute(CommandSender sender, List<String> oldArgs, List<String> args);

	/**
	 * Gets the aliases.
	 * 
	 * @return the aliases
	 */
	List<String> getAliases();

	/**
	 * Gets the params.
	 * 
	 * @return the params
	 */
	List<String> getParams();

	/**
	 * Gets the description.
	 * 
	 * @return the description
	 */
	String getDescription();

	/**
	 * Gets the name.
	 * 
	 * @return the name
	 */
	String getName();

	/**
	 * Checks if is player only.
	 * 
	 * @return true, if is player only
	 */
	boolean isPlayerOnly();

	/**
	 * Checks if is console only.
	 * 
	 * @return true, if is console only
	 */
	boolean isConsoleOnly();
}
