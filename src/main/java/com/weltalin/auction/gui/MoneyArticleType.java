package com.weltalin.auction.gui;

import java.util.Arrays;

import org.bukkit.entity.Player;

public class MoneyArticleType implements ArticleType{
	private static MoneyArticleType instance;
	private MoneyArticleType() {
		
	}
	public static MoneyArticleType getInstance() {
		if(instance==null){
			instance = new MoneyArticleType();
		}
		return instance;
	}
	@Override
	public String getTypeName() {
		return "money";
	}
	
	@Override
	public ArticleDisplay deserialize(Article article, String sqlData) {
		// A stored value that cannot be parsed prints the stack trace and becomes content worth 0.
		int money = 0;
		try {
			money = Integer.parseInt(sqlData);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return new MoneyArticleDisplay(money);
	}
	@Override
	public ArticleDisplay wrap(Article article, Object data) {
		// The data argument is ignored, and every wrapped unit is worth the current
		// getUnitValue().
		return new MoneyArticleDisplay(getUnitValue());
	}
	@Override
	public String serialize(Article article, ArticleDisplay item) {
		// Content of another type is stored as the current unit value.
		return item instanceof MoneyArticleDisplay ? item.getValue().toString():Integer.toString(getUnitValue());
	}
	@Override
	public boolean isEnabled() {
		return ConfigManager.getConfig().getBooleanOrDefault("base.money.enable", true);
	}
	
	@Override
	public void giveTo(Player p, ArticleRecord record,int amount) {
		if(!(record.getHandle().getItem() instanceof MoneyArticleDisplay)){
			return;
		}
		// Pays the stored unit value times the count. For example, 10000 per unit × 3 = 30000.
		int unitValue = (int) record.getHandle().getItem().getValue();
		VaultCurrency.getInstance().deposit(p, unitValue * amount);
	}
	
	@Override
	public int getUnitValue() {
		// Worth of one unit, read from config on each call. The default is 10000.
		return ConfigManager.getConfig().getIntOrDefault("base.money.multiple", 10000);
	}
	@Override
	public void returnToSeller(ArticleRecord c) {
		if(c.getHandle().getAmount()<=0){
			return;
		}
		if(!(c.getHandle().getItem() instanceof MoneyArticleDisplay)){
			return;
		}
		int price =  (int) c.getHandle().getItem().getValue();
		int count = c.getHandle().getAmount();
		// For example, 10000 per unit with 3 units left mails 30000. A product that is zero or
		// negative, including one that has wrapped past the int range, sends nothing.
		int total = price * count;
		if(total<=0){
			return;
		}
		String title = MessageUtil.translate("[系统] 你上架的{0}已经下架",c.getHandle().describeItem());
		String content = MessageUtil.translate("你上架的{0}被下架了,剩余 {1} 件,通过邮件返还给您",c.getHandle().describeItem(),count);
		// Money goes in the first numeric slot of sendMail. The point slot stays 0.
		MailManager.sendMail(c.getHandle().getShelfPlayerName(), c.getHandle().getShelfPlayerUUID(), title, Arrays.asList(content), CollectionFactory.newArrayList(), total, 0, null,new ActionCallback() {
			@Override
			public void run() {
				MessageUtil.format("发送邮件给: {0},uuid: {1} 失败,请注意检查数据库和补偿玩家,内容如下:",c.getHandle().getShelfPlayerName(), c.getHandle().getShelfPlayerUUID());
				MessageUtil.format("[标题] {0}",title);
				MessageUtil.format("[内容] {0}", content);
			}
		});
	}
	
	
	
}
