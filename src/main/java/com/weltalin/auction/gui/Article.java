package com.weltalin.auction.gui;

import java.util.Map;
import java.util.Set;

import org.bukkit.inventory.ItemStack;

public class Article {
	private ArticleDisplay item;
	private Set<String> typeList;
	private ArticleType type;
	private Currency currency;
	private int money;
	private long updateTime;
	private long shelfTime;
	private String shelfPlayerName;
	private String shelfPlayerUUID;
	private int amount;
	private int quantity;
	private ArticleStatus status;
	/**
	 * Stored ids: NORMAl is 0 and SOLD is 1.
	 */
	public enum ArticleStatus {
		NORMAl(0), SOLD(1);
		private final int id;
		private static final Map<Integer, ArticleStatus> BY_ID = CollectionFactory.newHashMap();
		private ArticleStatus(int id) {
			this.id = id;
		}
		public boolean isNormal(){
			if(this == NORMAl){
				return true;
			}
			return false;
		}
		/**
		 * Returns null for an id with no matching status.
		 */
		public static ArticleStatus fromId(int id) {
			return BY_ID.get(id);
		}

		public int getId() {
			return id;
		}
		static {
			for (ArticleStatus status : values()) {
				BY_ID.put(status.id, status);
			}
		}
	}
	public Article setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
		return this;
	}
	public long getUpdateTime() {
		return updateTime;
	}
	/**
	 * Shallow copy. The content, the type set, the type and the currency are shared with the
	 * source, not duplicated.
	 */
	public void copyFrom(Article other) {
		item = other.item;
		typeList = other.typeList;
		type = other.type; 
		currency = other.currency; 
		money = other.money;
		shelfPlayerName = other.shelfPlayerName;
		shelfPlayerUUID = other.shelfPlayerUUID;
		quantity = other.quantity;
		status = other.status;
		updateTime = other.updateTime;
		amount = other.amount;
		shelfTime = other.shelfTime;
	}
	
	public ArticleStatus getStatus() {
		return status;
	}
	/**
	 * Nothing here sets the status back to NORMAl.
	 */
	public void markSold() {
		status = ArticleStatus.SOLD;
	}
	public int getAmount() {
		return amount;
	}
	public Article setAmount(int amount) {
		this.amount = amount;
		return this;
	}
	public int getQuantity() {
		return quantity;
	}
	public Article setQuantity(int quantity) {
		this.quantity = quantity;
		return this;
	}
	public Currency getCurrency() {
		return currency;
	}
	public Article(ArticleType articleType, Currency currencyType, ArticleStatus status) {
		this.type = articleType;
		this.currency = currencyType;
		this.status = status;
		this.typeList = CollectionFactory.newHashSet();
	}
	public ArticleType getType() {
		return type;
	}
	/**
	 * getTypes and getTypeSet return the same live set, so callers that change it change the
	 * article.
	 */
	public Set<String> getTypes() {
		return typeList;
	}
	/**
	 * Keeps the given set itself. Later changes made through either reference affect both.
	 */
	public Article setTypes(Set<String> typeList) {
		this.typeList = typeList;
		return this;
	}
	public String getShelfPlayerUUID() {
		return shelfPlayerUUID;
	}
	public Article setShelfPlayerUUID(String shelfPlayerUUID) {
		this.shelfPlayerUUID = shelfPlayerUUID;
		return this;
	}
	public String getShelfPlayerName() {
		return shelfPlayerName;
	}
	public Article setShelfPlayerName(String shelfPlayerName) {
		this.shelfPlayerName = shelfPlayerName;
		return this;
	}
	public long getShelfTime() {
		return shelfTime;
	}
	/**
	 * shelfTime is an absolute time in epoch milliseconds. The result goes negative once that
	 * moment has passed.
	 */
	public long getRemainingTime() {
		return getShelfTime() - System.currentTimeMillis();
	}
	public Article setShelfTime(long shelfTime) {
		this.shelfTime = shelfTime;
		return this;
	}
	public ArticleDisplay getItem() {
		return item;
	}
	public Article setItem(ArticleDisplay item) {
		this.item = item;
		return this;
	}
	public int getMoney() {
		return money;
	}
	public Article setMoney(int money) {
		this.money = money;
		return this;
	}
	public boolean removeType(String type) {
		return typeList.remove(type);
	}
	public Article addType(String type) {
		typeList.add(type);
		return this;
	}
	public Set<String> getTypeSet() {
		return typeList;
	}
	/**
	 * Delegates to the article type, so both the type and the content must be set.
	 */
	public String serializeItem(){
		return getType().serialize(this,getItem());
	}
	/**
	 * Throws NullPointerException when no content is set.
	 */
	public String describeItem() {
		return getItem().getName(this);
	}
	/**
	 * Replaces the content with what this article's type parses from the string.
	 */
	public Article parseItem(String data){
		setItem(getType().deserialize(this, data));
		return this;
	}
	public ItemStack toItemStack() {
		return getItem().getItem(this);
	}
}
