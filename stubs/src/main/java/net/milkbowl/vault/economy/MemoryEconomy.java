// Stand-in for an economy plug-in behind Vault: a balance per player UUID, kept in memory.
package net.milkbowl.vault.economy;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.OfflinePlayer;

public class MemoryEconomy implements Economy {
	private final Map<UUID, Double> balances = new ConcurrentHashMap<UUID, Double>();

	public String getName() {
		return "MemoryEconomy";
	}

	private double balance(OfflinePlayer p) {
		Double b = balances.get(p.getUniqueId());
		return b == null ? 0 : b;
	}

	public boolean has(OfflinePlayer player, double amount) {
		return balance(player) >= amount;
	}

	public synchronized EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
		return change(player, amount, -amount);
	}

	public synchronized EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
		return change(player, amount, amount);
	}

	private EconomyResponse change(OfflinePlayer player, double amount, double delta) {
		double b = balance(player);
		if (amount < 0 || b + delta < 0)
			return new EconomyResponse(amount, b, false);
		balances.put(player.getUniqueId(), b + delta);
		return new EconomyResponse(amount, b + delta, true);
	}
}
