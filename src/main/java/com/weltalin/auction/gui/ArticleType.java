package com.weltalin.auction.gui;

import org.bukkit.entity.Player;

/**
 * One kind of listed goods. It converts its content to and from the stored string and delivers
 * units to players or back to sellers.
 */
public interface ArticleType {
	public boolean isEnabled();
	public String getTypeName();
	public int getUnitValue();	
	public ArticleDisplay deserialize(Article article,String sqlData);
	public ArticleDisplay wrap(Article article,Object data);
	public void giveTo(Player p,ArticleRecord record,int amount);
	public String serialize(Article article,ArticleDisplay item);
	public void returnToSeller(ArticleRecord c);
}
