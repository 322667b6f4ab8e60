/*
 * Reports to a player which classifications the item in their held slot matches, by passing it
 * with ItemArticleType's instance to Auction.matchClassifications and joining the result into one
 * message; an empty slot or air gets a separate reply instead.
 */
package com.weltalin.auction.gui;

import java.util.List;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * The Class CheckItemCommand.
 *
 */
public class CheckItemCommand extends SubCommand {

	/**
	 * Instantiates a new check item command.
	 */
	public CheckItemCommand() {
		super("check");
	}

	@Override
	public void execute(CommandSender sender, List<String> oldArgs,
			List<String> args) {
		// The cast relies on isPlayerOnly returning true, which CommandWrapper checks before it
		// calls execute.
		Player p = (Player) sender;
		ItemStack item = p.getInventory().getItem(
				p.getInventory().getHeldItemSlot());
		if ((item != null) && (item.getType() != Material.AIR)) {
			Set<String> matching = Auction.matchClassifications(
					ItemArticleType.getInstance(), item);
			MessageUtil.send(p, "触发列表为: [{0}]", StringUtil.join(matching));
		} else {
			MessageUtil.send(p, "你手上没有物品");
		}
	}

	@Override
	public String getDescription() {
		return "查看手上物品所触发的类型列表";
	}

	@Override
	public boolean isPlayerOnly() {
		return true;
	}

	@Override
	public String getName() {
		return "check";
	}
}
