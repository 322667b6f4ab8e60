package com.weltalin.auction.gui;

import java.util.Arrays;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ItemArticleType implements ArticleType{
	private static ItemArticleType instance;
	private ItemArticleType() {
		
	}
	/**
	 * Lazily created on the first call and reused afterwards.
	 */
	public static ItemArticleType getInstance() {
		if(instance==null){
			instance = new ItemArticleType();
		}
		return instance;
	}
	@Override
	public String getTypeName() {
		return "item";
	}

	@Override
	public ArticleDisplay deserialize(Article article, String sqlData) {
		ItemStack itemStack = MojangsonUtil.fromMojangson(sqlData);
		return new ItemArticleDisplay(itemStack);
	}

	@Override
	public ArticleDisplay wrap(Article article,Object data) {
		// Data that is not an ItemStack yields null rather than throwing.
		if(!(data instanceof ItemStack)){
			return null;
		}
		return new ItemArticleDisplay((ItemStack) data);
	}
	@Override
	public String serialize(Article article, ArticleDisplay item) {
		// Content of any other type serializes to null.
		if(!(item instanceof ItemArticleDisplay)){
			return null;
		}
		return MojangsonUtil.toMojangson(item.getItem(article));
	}

	@Override
	public boolean isEnabled() {
		return ConfigManager.getConfig().getBooleanOrDefault("base.item.enable", true);
	}

	// splits the amount into full stacks plus one stack with the remainder
	private List<ItemStack> collectItems(ArticleRecord record,int amount){
		List<ItemStack> items = CollectionFactory.newArrayList();
		// Returns an empty list for non-item content or a non-positive amount.
		if(!(record.getHandle().getItem() instanceof ItemArticleDisplay)){
			return items;
		}
		if(amount<=0){
			return items;
		}
		ItemStack display = (ItemStack) record.getHandle().getItem().getValue();
		int remaining = amount;
		// With a max stack size of 64 and an amount of 150, this gives two stacks of 64 followed
		// by one stack of 22.
		while (remaining>display.getMaxStackSize()) {
			ItemStack clone = display.clone();
			clone.setAmount(clone.getMaxStackSize());
			items.add(clone);
			remaining-=clone.getMaxStackSize();
		}
		if(remaining>0){
			ItemStack clone = display.clone();
			clone.setAmount(remaining);
			items.add(clone);
			remaining = 0;
		}
		return items;
	}
	@Override
	public void giveTo(Player p, ArticleRecord record,int amount) {
		if(amount<=0){
			return;
		}
		if(!(record.getHandle().getItem() instanceof ItemArticleDisplay)){
			return;
		}
		// The inventory-full mail title and text are built on every call and handed to the helper
		// together with the stacks.
		List<ItemStack> itemStack = collectItems(record, amount);
		String title = MessageUtil.translate("[系统] 你的背包满了,请及时清理");
		String content = MessageUtil.translate("你的背包已满,剩余的物品发送邮件给你,请注意及时清理,以免造成不必要的损失");
		InventoryHelper.giveItemsOrSendMail(p, title, Arrays.asList(content), itemStack);
	}
	
	@Override
	public int getUnitValue() {
		// Each listed unit is one item.
		return 1;
	}
	@Override
	public void returnToSeller(ArticleRecord c) {
		// Nothing is mailed back when no units remain.
		if(c.getHandle().getAmount()<=0){
			return;
		}
		if(!(c.getHandle().getItem() instanceof ItemArticleDisplay)){
			return;
		}
		List<ItemStack> itemStack = collectItems(c, c.getHandle().getAmount());
		String title = MessageUtil.translate("[系统] 你上架的物品已经下架");
		String content = MessageUtil.translate("你上架的物品 {0} 被下架了,剩余 {1} 件,通过邮件返还给您",c.getHandle().describeItem(),c.getHandle().getAmount());
		// All remaining units are mailed as item stacks. The final callback only logs name, UUID,
		// title and content, so staff can compensate the player by hand.
		MailManager.sendMail(c.getHandle().getShelfPlayerName(), c.getHandle().getShelfPlayerUUID(), title, Arrays.asList(content), itemStack, 0, 0, null,new ActionCallback() {
			@Override
			public void run() {
				MessageUtil.format("发送邮件给: {0},uuid: {1} 失败,请注意检查数据库和补偿玩家,内容如下:",c.getHandle().getShelfPlayerName(), c.getHandle().getShelfPlayerUUID());
				MessageUtil.format("[标题] {0}",title);
				MessageUtil.format("[内容] {0}", content);
			}
		});
	}
}
