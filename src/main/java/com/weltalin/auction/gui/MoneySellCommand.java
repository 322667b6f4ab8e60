/*
 * Handles the sub-command that lists in-game money on the auction: the first argument is the
 * number of units, the second the price per unit. Checks run in order: argument count, amount,
 * price, configured maximum price, listing limit, overflow. A player then has amount × unit value
 * withdrawn from Vault before Auction.upperVirtual is called. The second callback gives the money
 * back if listing fails, falling back to mail when the deposit fails. Non-player senders skip the
 * limit, balance and refund steps.
 */
package com.weltalin.auction.gui;

import java.util.Arrays;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class MoneySellCommand extends SubCommand {

	public MoneySellCommand() {
		super("money", "amount","price");
	}

	@Override
	public void execute(CommandSender sender, List<String> oldArgs, List<String> args) {
		int oneAmount = MoneyArticleType.getInstance().getUnitValue();
		if (args.isEmpty()) {
			MessageUtil.send(sender, "请输入要上架金币的件数,每件需要 {0} 金币", oneAmount);
			return;
		}
		if(args.size()<2) {
			MessageUtil.send(sender, "请输入商品单价");
			return;
		}
		int amount=0,price=0;
		try {
			amount=Integer.parseInt(args.get(0));
			if(amount<1) {
				MessageUtil.send(sender, "上架金币数量不得小于 {0}", 1);
				return;
			}
		} catch (NumberFormatException e) {
			MessageUtil.send(sender, "上架金币数量只能为数字");
			return;
		}
		try {
			price=Integer.parseInt(args.get(1));
			if( price<1) {
				MessageUtil.send(sender, "价格不得小于 {0}", 1);
				return;
			}
		} catch (NumberFormatException e) {
			MessageUtil.send(sender, "商品单价只能为数字");
			return;
		}
		double maxPrice = ConfigManager.getConfig().getDoubleOrDefault("base.point.max-price",99999999);
		if(price>maxPrice) {
			MessageUtil.send(sender, "商品单价不能超过 {0}", maxPrice);
			return;
		}
		if(sender instanceof Player&&!Auction.canUpperMore((Player) sender)) {
			MessageUtil.send(sender, "上架商品已经到达上限 {0} 件", Auction.getUpperLimit((Player)sender));
			return;
		}
		// Multiplied in long so overflow is caught. 3 units at a unit value of 1000 cost 3000, but
		// 3,000,000 units cost 3,000,000,000, which exceeds Integer.MAX_VALUE and is rejected.
		long longTotal = (long) amount * MoneyArticleType.getInstance().getUnitValue();
		if (longTotal < 1 || longTotal > Integer.MAX_VALUE) {
			MessageUtil.send(sender, "上架金币数量过大");
			return;
		}
		// The range check above guarantees this cast keeps the exact value.
		int total = (int) longTotal;
		// 是否有这么多金币
		VaultCurrency ct = VaultCurrency.getInstance();
		if(sender instanceof Player) {
			Player p = (Player) sender;
			if (!ct.has(p, total)) {
				MessageUtil.send(p, "你的金币数量不足 {0}", total);
				return;
			}
			// 扣除金币
			if (!ct.withdraw(p, total)) {
				MessageUtil.send(p, "完蛋,货币系统出问题了,无法上架金币,快联系管理员");
				return;
			}
		}
		Auction.upperVirtual(sender, amount, price,new ActionCallback() {
			@Override
			public void run() {
				MessageUtil.send(sender, "上架成功");
			}
		}, new ActionCallback() {
			@Override
			public void run() {
				// The refund uses the same total that was withdrawn. If the deposit fails, the
				// amount is sent by mail instead, and ct.sendMail is given one callback for each
				// outcome.
				if(sender instanceof Player) {
					Player p = (Player) sender;
					if (!ct.deposit(p, total)) {
						// 意外退还金币失败,以邮件形式退还
						String oldTitle = "[系统] 上架金币失败返还";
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
		return "上架游戏币件数,每件 " + MoneyArticleType.getInstance().getUnitValue() + " 数量";
	}

	@Override
	public String getName() {
		return "cmdmoney";
	}
	
}
