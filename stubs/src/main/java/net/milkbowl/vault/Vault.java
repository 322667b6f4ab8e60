// Stand-in for the Vault plug-in: on enable it registers an in-memory economy as the server's Economy service.
package net.milkbowl.vault;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.MemoryEconomy;

import org.bukkit.Bukkit;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

public class Vault extends JavaPlugin {
	private final MemoryEconomy economy = new MemoryEconomy();

	@Override
	public void onEnable() {
		Bukkit.getServicesManager().register(Economy.class, economy, this, ServicePriority.Normal);
	}
}
