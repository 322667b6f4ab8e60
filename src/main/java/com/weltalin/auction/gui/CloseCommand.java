package com.weltalin.auction.gui;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * The Class CloseCommand.
 *
 */
public class CloseCommand extends SubCommand {

	/**
	 * Instantiates a new close command.
	 */
	public CloseCommand() {
		super("close");
	}

	@Override
	public void execute(CommandSender sender, List<String> oldArgs,
			List<String> args) {
		Player p = (Player) sender;
		// Closes the window the player has open, through AuctionGuiManager.
		AuctionGuiManager.closeGui(p);
	}

	@Override
	public String getDescription() {
		return "关闭当前窗口";
	}

	@Override
	public boolean isPlayerOnly() {
		return true;
	}

	@Override
	public String getName() {
		// "close" is also the permission node under the parent path.
		return "close";
	}
}
