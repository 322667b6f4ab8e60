/*
 * Opens the auction main window for the player named in the first argument, or for the sender when
 * no name is given; the console must name someone, and an unknown name only gets an error message.
 */
package com.weltalin.auction.gui;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * The Class OpenCommand.
 *
 */
public class OpenCommand extends SubCommand {

	/**
	 * Instantiates a new open command.
	 */
	public OpenCommand() {
		// The typed alias is "open", and "player" is shown as an optional parameter in the usage
		// line.
		super("open", "player");
	}

	@Override
	public void execute(CommandSender sender, List<String> oldArgs,
			List<String> args) {
		Player openPlayer = null;
		if (!args.isEmpty()) {
			String name = args.get(0);
			Player player = BukkitHelper.getPlayer(name);
			if (player == null) {
				MessageUtil.send(sender, "输入的玩家不存在");
				return;
			}
			openPlayer = player;
		} else if ((sender instanceof Player)) {
			openPlayer = (Player) sender;
		} else {
			MessageUtil.send(sender, "请输入玩家");
			return;
		}
		AuctionGuiManager.openAuctionStatus(openPlayer, 0);
	}

	@Override
	public String getDescription() {
		return "打开拍卖行主窗口";
	}

	@Override
	public String getName() {
		return "open";
	}
}
