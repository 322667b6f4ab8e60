package com.weltalin.auction.gui;

import java.util.List;

import org.bukkit.entity.Player;

/**
 * A payment means that can check, withdraw and deposit player balances. The boolean results report
 * success.
 */
public interface Currency {
	public String getId();

	public String getDisplayName();

	public String getColor();

	public boolean has(Player p, int amount);

	public boolean withdraw(Player p, int amount);

	public boolean deposit(Player p, int amount);

	public double getRevenueRate();

	/**
	 * The given amount and both callbacks are passed on to the mail call.
	 */
	public void sendMail(String toName, String toUUID, String title, List<String> content, int amount,
			ActionCallback sendBack, ActionCallback failBack);
}
