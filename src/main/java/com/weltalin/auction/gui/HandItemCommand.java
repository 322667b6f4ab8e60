/*
 * Lists the item in the player's held slot for sale at a whole-number unit price taken from the
 * first argument. Every check on price, slot lock, listing limit and held item runs before the
 * slot is emptied, so a rejected request leaves the inventory untouched; the callbacks passed to
 * Auction.upperItem report the outcome and return the item on failure.
 */
package com.weltalin.auction.gui;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * The Class HandItemCommand.
 *
 */
public class HandItemCommand extends SubCommand {

	public HandItemCommand() {
		super("handitem", "money");
	}

	@Override
	public boolean isPlayerOnly() {
		return true;
	}

	@Override
	public void execute(final CommandSender sender, List<String> oldArgs,
			List<String> args) {
		if (args.isEmpty()) {
			MessageUtil.send(sender, "请输入商品单价");
			return;
		}
		int money = 0;
		try {
			// Input such as "abc" or "1.5" fails parsing and gets the digits-only message; "0" or
			// "-3" parses but is rejected as not above zero.
			money = Integer.parseInt(args.get(0));
			if (money <= 0) {
				MessageUtil.send(sender, "商品单价必须大于0");
				return;
			}
		} catch (NumberFormatException e) {
			MessageUtil.send(sender, "商品单价只能为数字");
			return;
		}
		double maxPrice = ConfigManager.getConfig().getDoubleOrDefault("base.money.max-price",
				99999999.0D);
		if (money > maxPrice) {
			MessageUtil.send(sender, "商品单价不能超过 {0}", maxPrice);
			return;
		}
		final Player p = (Player) sender;
		if (InventoryHelper.getCantUpperSlots().contains(
				p.getInventory().getHeldItemSlot())) {
			MessageUtil.send(sender, "该位置的物品已经被锁定");
			return;
		}

		if (!Auction.canUpperMore(p)) {
			MessageUtil.send(sender, "上架商品已经到达上限 {0} 件",
					Auction.getUpperLimit(p));
			return;
		}

		ItemStack held = p.getInventory()
				.getItem(p.getInventory().getHeldItemSlot());
		if (held == null || held.getType() == Material.AIR) {
			MessageUtil.send(sender, "你手上没有物品");
			return;
		}
		// A clone is kept before the slot is set to air so that the failure callback can give the
		// same item back.
		final ItemStack item = held.clone();
		p.getInventory().setItem(p.getInventory().getHeldItemSlot(),
				new ItemStack(Material.AIR));
		Auction.upperItem(p, item, money, new ActionCallback() {
			@Override
			public void run() {
				MessageUtil.send(sender, "上架成功");
			}
		} , new ActionCallback() {
			@Override
			public void run() {
				MessageUtil.send(sender, "上架失败");
				InventoryHelper.giveItems(p, item);
			}
		});
	}

	@Override
	public String getDescription() {
		return "上架手上物品";
	}

	@Override
	public String getName() {
		// The permission node ends in this name, not in the typed alias "handitem".
		return "cmditem";
	}
}
