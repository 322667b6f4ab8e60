/*
 * Builds the VexView components for one auction listing row: an icon, an item slot, texts for
 * name, seller, price, amount and remaining time, and a buy or take-down button chosen by the
 * window type. Each part sits at its configured position shifted by the row's offsets. The text
 * layouts fill their {value} placeholder through ValueReplacer.
 */
package com.weltalin.auction.gui;

import java.util.List;

import lk.vexview.gui.components.ButtonFunction;
import lk.vexview.gui.components.VexButton;
import lk.vexview.gui.components.VexComponents;
import lk.vexview.gui.components.VexImage;
import lk.vexview.gui.components.VexSlot;
import lk.vexview.gui.components.VexText;

import org.bukkit.entity.Player;

public class ListingEntryLayout implements Configurable {
	public ListingEntryLayout() {
	}
	
	ImageComponent iconLayout = new ImageComponent();
	Position slotLayout = new Position();
	TextComponent nameLayout = new TextComponent();
	TextComponent amountLayout = new TextComponent();
	TextComponent playerLayout = new TextComponent();
	TextComponent priceLayout = new TextComponent();
	TextComponent surplusLayout = new TextComponent();
	ConfigButton buyButtonLayout = new ConfigButton();
	ConfigButton lowerShelfButtonLayout = new ConfigButton();
	
	@Override
	public void configure(BukkitConfig config) {
		// The icon reads its settings from the row's own section, while every other part reads a
		// named sub-section.
		iconLayout.configure(config);
		slotLayout.configure(config.getSubConfig("slot"));
		nameLayout.configure(config.getSubConfig("name"));
		playerLayout.configure(config.getSubConfig("player"));
		amountLayout.configure(config.getSubConfig("amount"));
		priceLayout.configure(config.getSubConfig("price"));
		surplusLayout.configure(config.getSubConfig("surplus"));
		buyButtonLayout.configure(config.getSubConfig("buy"));
		lowerShelfButtonLayout.configure(config.getSubConfig("lower-shelf"));
	}

	public List<VexComponents> buildEntry(final BrowseWindow window, final ArticleRecord article, final Player player, final int id, int offsetX, int offsetY) {
		List<VexComponents>components = CollectionFactory.newArrayList();
        final VexImage image = iconLayout.createImage(player, offsetX, offsetY);
        components.add(image);
        // The slot uses the row index as its id and shows the listed item as an ItemStack.
        VexSlot slot = new VexSlot(id, slotLayout.getX() + offsetX, slotLayout.getY() + offsetY, article.getHandle().toItemStack());
        components.add(slot);
        final VexText itemName = nameLayout.createText(player, new ValueReplacer(article.getHandle().describeItem()), offsetX, offsetY);
        components.add(itemName);
        
        String shelfPlayerName = article.getHandle().getShelfPlayerName();
        // A listing whose seller UUID equals Auction.consoleName, ignoring case, shows the
        // configured system name instead of a player name.
        if(article.getHandle().getShelfPlayerUUID().equalsIgnoreCase(Auction.consoleName)) {
        	shelfPlayerName = ConfigManager.getConfig().getStringOrDefault("base.system-name", "&d系统");
        }
        final VexText playerName = playerLayout.createText(player, new ValueReplacer(shelfPlayerName), offsetX, offsetY);
        components.add(playerName);
    		
    	// The price text is the currency colour, the amount of money and the currency's display
    	// name run together with no spaces.
    	final VexText price = priceLayout.createText(player, new ValueReplacer(String.valueOf(article.getHandle().getCurrency().getColor()) + article.getHandle().getMoney() +  article.getHandle().getCurrency().getDisplayName()), offsetX, offsetY);
    	components.add(price);
    	
    	final VexText amount = amountLayout.createText(player, new ValueReplacer(article.getHandle().getAmount()), offsetX, offsetY);
    	components.add(amount);
    	
    	String remainingTime = TimeSortUtil.formatDuration(article.getHandle().getRemainingTime());
    	final VexText surplus = surplusLayout.createText(player, new ValueReplacer(remainingTime), offsetX, offsetY);
        components.add(surplus);
        
        VexButton button = null;
        
        // Button ids join the row index with the viewer's UUID; for example, row 3 gives buy-3-
        // followed by the UUID, so rows and viewers get distinct ids.
        String sid = id + "-" + player.getUniqueId().toString();
        switch(window.getWindowType()) {
			case BROWSE:
				button = buyButtonLayout.createButton("buy-" + sid, offsetX, offsetY,
						new ButtonFunction() {
							@Override
							public void run(Player clicker) {//点击'购买'后的逻辑
								// The purchase uses the player the row was built for, not the
								// clicker passed in.
								Auction.requestBuy(player, article, window);
							}
						});
				break;
			case LOWER_SHELF:
				button = lowerShelfButtonLayout.createButton("lowershelf-" + sid, offsetX, offsetY);
				button.setFunction(new ButtonFunction() {
					@Override
					public void run(Player clicker) {//点击'下架'后的逻辑
						// Both the success and the failure callback refresh the window, so the
						// list is redrawn whatever the outcome.
						Auction.lowerShelf(player, article, new ActionCallback() {
							@Override
							public void run() {
								window.onSuccess(player);//重新刷新窗口
							}
						}, new ActionCallback() {
							@Override
							public void run() {
								window.onSuccess(player);//重新刷新窗口
							}
						});
					}
				});
				break;
			// Other window types get no button, which the null check below handles.
			default:
		}

        if(button != null) {
        	components.add(button);
        }
        return components;
	}
	/**
	 * Replaces every {value} in a layout text with the value's toString, so the value must not be
	 * null.
	 */
	private class ValueReplacer implements TextReplacer {
		private final Object value;
		public ValueReplacer(Object replace) {
			this.value = replace;
		}
		@Override
		public String replace(String text) {
			return text.replace("{value}", value.toString());
		}
	}
}
