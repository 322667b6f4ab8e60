/*
 * Handles the sub-command that lists points on the auction, with the amount and the price per unit
 * as arguments. It follows the same order of checks, withdrawal and refund as the money listing.
 * The differences are that it reads its minimum amount, minimum price and maximum price from
 * config, and draws from PointHandler instead of Vault before calling Auction.upperPoints. Only a
 * Player sender is checked against the limit, charged or refunded.
 */
package com.weltalin.auction.gui;

import java.util.Arrays;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PointSellCommand extends SubCommand {

	public PointSellCommand() {
		super("point", "amount", "money");
	}

	@Override
	public void execute(CommandSender sender, List<String> oldArgs, List<String> args) {
		if (args.isEmpty()) {
			MessageUtil.send(sender, "请输入需上架点券的数量");
			return;
		}
		if(args.size()<2) {
			MessageUtil.send(sender, "请输入点券单价");
			return;
		}
		int price=0,amount=0;
		try {
			amount=Integer.parseInt(args.get(0));
			int min = ConfigManager.getConfig().getIntOrDefault("base.point.min-amount", 10);
			// The amount must reach both the configured minimum (default 10) and 1. A configured
			// minimum of 0 or less still requires at least 1, which is the value the message
			// shows.
			if(amount<min || amount<1) {
				MessageUtil.send(sender, "上架的点券数量必须大于等于 {0}", Math.max(min, 1));
				return;
			}
		} catch (NumberFormatException e) {
			MessageUtil.send(sender, "需上架点券的数量只能为数字");
			return;
		}
		try {
			price=Integer.parseInt(args.get(1));
			// The minimum unit price defaults to 500 when the key is absent.
			int min = ConfigManager.getConfig().getIntOrDefault("base.point.min-price", 500);
			if(price<min) {
				MessageUtil.send(sender, "点券的单价不能小于 {0}", min);
				return;
			}
		} catch (NumberFormatException e) {
			MessageUtil.send(sender, "点券单价只能为数字");
			return;
		}
		// The comparison is done as a double, so a configured maximum with a fraction still bounds
		// the int price.
		double maxPrice = ConfigManager.getConfig().getDoubleOrDefault("base.money.max-price",99999999);
		if(price>maxPrice) {
			MessageUtil.send(sender, "点券单价不能超过 {0}", maxPrice);
			return;
		}
		if(sender instanceof Player&&!Auction.canUpperMore((Player) sender)) {
			MessageUtil.send(sender, "上架商品已经到达上限 {0} 件", Auction.getUpperLimit((Player)sender));
			return;
		}
		PointHandler ct = PointHandler.getInstance();
		// 是否有这么多点券
		long longTotal = (long) amount * PointArticleType.getInstance().getUnitValue();
		if (longTotal < 1 || longTotal > Integer.MAX_VALUE) {
			MessageUtil.send(sender, "上架点券数量过大");
			return;
		}
		int total = (int) longTotal;
		if(sender instanceof Player) {
			Player p = (Player) sender;
			if (!ct.has(p, total)) {
				MessageUtil.send(p, "你的点券数量不足 {0}", total);
				return;
			}
			// 扣除点券
			if (!ct.withdraw(p, total)) {
				MessageUtil.send(p, "完蛋,点券系统出问题了,无法上架点券,快联系管理员");
				return;
			}
		}
		Auction.upperPoints(sender, amount, price, new ActionCallback() {
			@Override
			public void run() {
				MessageUtil.send(sender, "上架成功");
			}
		}, new ActionCallback() {
			@Override
			public void run() {
				if(sender instanceof Player) {
					Player p = (Player) sender;
					// A failed deposit sends the points by mail through PointHandler, with one
					// callback for each mail outcome. Otherwise the player is only told that the
					// listing failed.
					if (!ct.deposit(p, total)) {
						// 意外退还点券失败,以邮件形式退还
						String oldTitle = "[系统] 上架点券失败返还";
						String oldContent = "你上架的 {0} 失败,并且退还失败,将以邮件的形式返还给您";
						String content = MessageUtil.translate(oldContent, ct.getColor() + total +ct.getDisplayName());
						String title = MessageUtil.translate(oldTitle);
						ct.sendMail(p.getName(), p.getUniqueId().toString(), title,
								Arrays.asList(content), total, new ActionCallback() {
									
									@Override
									public void run() {
										MessageUtil.send(p, "上架过程中发生异常,您的 {0} 已经通过邮件返还给您,请注意查收", ct.getColor() + total +ct.getDisplayName());
									}
								}, new ActionCallback() {
									
									@Override
									public void run() {
										MessageUtil.send(p,"你好,我是开发者,你看到这条信息的时候,说明你们腐竹没有配置好这个插件,快给他看看这条信息");
									}
								});
						return;
					}
					// 没有失败
					MessageUtil.send(sender, "上架失败");
				}else {
					MessageUtil.send(sender, "上架失败");
				}
			}
		});
	}

	@Override
	public String getDescription() {
		return "上架点券";
	}

	@Override
	public String getName() {
		return "cmdpoint";
	}
	
	
}
