package com.weltalin.auction.gui;

import java.util.Arrays;

import org.bukkit.entity.Player;

public class PointArticleType implements ArticleType{
	private static PointArticleType instance;
	private PointArticleType() {
		
	}
	public static PointArticleType getInstance() {
		if(instance==null){
			instance = new PointArticleType();
		}
		return instance;
	}
	@Override
	public String getTypeName() {
		return "point";
	}
	
	@Override
	public ArticleDisplay deserialize(Article article, String sqlData) {
		// A stored value that cannot be parsed prints the stack trace and becomes content worth 0.
		int point = 0;
		try {
			point = Integer.parseInt(sqlData);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return new PointArticleDisplay(point);
	}
	@Override
	public ArticleDisplay wrap(Article article, Object data) {
		// The data argument is ignored. Each wrapped unit is worth 1.
		return new PointArticleDisplay(getUnitValue());
	}
	@Override
	public String serialize(Article article, ArticleDisplay item) {
		return item instanceof PointArticleDisplay ? item.getValue().toString():Integer.toString(getUnitValue());
	}
	@Override
	public boolean isEnabled() {
		return ConfigManager.getConfig().getBooleanOrDefault("base.point.enable", true);
	}


	
	@Override
	public void giveTo(Player p, ArticleRecord record, int amount) {
		if(!(record.getHandle().getItem() instanceof PointArticleDisplay)){
			return;
		}
		// Deposits amount itself, not amount multiplied by the stored content value.
		PointHandler.getInstance().deposit(p, amount);
	}
	
	
	@Override
	public int getUnitValue() {
		// Each point unit is worth 1.
		return 1;
	}
	@Override
	public void returnToSeller(ArticleRecord c) {
		if(c.getHandle().getAmount()<=0){
			return;
		}
		if(!(c.getHandle().getItem() instanceof PointArticleDisplay)){
			return;
		}
		int price =  (int) c.getHandle().getItem().getValue();
		int count = c.getHandle().getAmount();
		// For example, a value of 1 with 5 units left mails 5 points. A zero or negative product
		// sends nothing.
		int total = price * count;
		if(total<=0){
			return;
		}
		String title = MessageUtil.translate("[系统] 你上架的{0}已经下架",c.getHandle().describeItem());
		String content = MessageUtil.translate("你上架的{0}被下架了,剩余 {1} 件,通过邮件返还给您",c.getHandle().describeItem(),count);
		// Points go in the second numeric slot of sendMail. The money slot stays 0.
		MailManager.sendMail(c.getHandle().getShelfPlayerName(), c.getHandle().getShelfPlayerUUID(), title, Arrays.asList(content), CollectionFactory.newArrayList(), 0, total, null,new ActionCallback() {
			@Override
			public void run() {
				MessageUtil.format("发送邮件给: {0},uuid: {1} 失败,请注意检查数据库和补偿玩家,内容如下:",c.getHandle().getShelfPlayerName(), c.getHandle().getShelfPlayerUUID());
				MessageUtil.format("[标题] {0}",title);
				MessageUtil.format("[内容] {0}", content);
			}
		});
	}
	
	
	
}
