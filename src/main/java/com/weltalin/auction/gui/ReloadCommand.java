/*
 * Reloads the plugin through the reload object held by the PxAuction instance, then confirms to
 * the sender; there is no sender restriction, so the console can run it.
 */
package com.weltalin.auction.gui;

import com.weltalin.auction.PxAuction;

import java.util.List;

import org.bukkit.command.CommandSender;

/**
 * The Class ReloadCommand.
 *
 */
public class ReloadCommand extends SubCommand {

	/**
	 * Instantiates a new reload command.
	 */
	public ReloadCommand() {
		super("reload");
	}

	@Override
	public void execute(CommandSender sender, List<String> oldArgs,
			List<String> args) {
		PxAuction.getInstance().getReload().reload();
		MessageUtil.send(sender, "插件重载完成");
	}

	@Override
	public String getDescription() {
		return "重载插件";
	}

	@Override
	public String getName() {
		return "reload";
	}
}
