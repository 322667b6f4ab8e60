package com.weltalin.auction.gui;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * The Class EmailCommand.
 *
 */
public class EmailCommand extends SubCommand {

	/**
	 * Instantiates a new email command.
	 */
	public EmailCommand() {
		super("email");
	}

	@Override
	public void execute(CommandSender sender, List<String> oldArgs,
			List<String> args) {
		// Opening the mailbox is delegated to MailManager.openMailbox.
		MailManager.openMailbox((Player) sender);
	}

	@Override
	public String getDescription() {
		return "打开邮箱";
	}

	@Override
	public boolean isPlayerOnly() {
		return true;
	}

	@Override
	public String getName() {
		// "email" is also the permission node under the parent path.
		return "email";
	}
}
