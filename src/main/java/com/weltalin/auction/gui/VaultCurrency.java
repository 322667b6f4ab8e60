package com.weltalin.auction.gui;

import java.util.List;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;

public class VaultCurrency implements Currency {
    private Economy economy = null;
    private static VaultCurrency instance;

    public static VaultCurrency getInstance() {
        if (instance == null) {
            instance = new VaultCurrency();
        }
        return instance;
    }

    /**
     * Looks up the economy once. Without a registered provider, economy stays null and every
     * balance method returns false.
     */
    private VaultCurrency() {
        try {
            RegisteredServiceProvider<Economy> economyProvider = Bukkit.getServicesManager()
                    .getRegistration(Economy.class);
            if (economyProvider != null) {
                economy = economyProvider.getProvider();
                MessageUtil.format("&f经济关联: &e{0}", economy.getName());
            }
        } catch (Exception ignored) {
            MessageUtil.format("&f经济关联: &c&l失败");
        }
    }

    @Override
    public String getId() {
        return "money";
    }

    @Override
    public String getDisplayName() {
        // The fallback argument is evaluated before the config lookup. Without an economy it is
        // the name the config ships.
        return ConfigManager.getConfig().getStringOrDefault("base.money.currency-name", isAvailable() ? economy.getName() : "金币");
    }

    public boolean isAvailable() {
        if (economy != null)
            return true;
        return false;
    }

    @Override
    public boolean has(Player player, int amount) {
        if (!isAvailable())
            return false;
        return economy.has(player, amount);
    }

    @Override
    public boolean withdraw(Player player, int amount) {
        if (!isAvailable())
            return false;
        return economy.withdrawPlayer(player, amount).transactionSuccess() ;
    }

    @Override
    public boolean deposit(Player player, int amount) {
        if (!isAvailable())
            return false;
        return economy.depositPlayer(player, amount).transactionSuccess() ;
    }

    @Override
    public String getColor() {
        return ConfigManager.getConfig().getStringOrDefault("base.money.color", "&3");
    }

    @Override
    public double getRevenueRate() {
        // Revenue share from config. The default of 0.05 means 5 of every 100 units.
        return ConfigManager.getConfig().getDoubleOrDefault("base.money.revenue", 0.05);
    }

    @Override
    public void sendMail(String toName, String toUUID, String title, List<String> content, int amount,
                         ActionCallback sendBack, ActionCallback failBack) {
        // Money is sent with no items attached and 0 points.
        MailManager.sendMail(toName, toUUID, title, content, CollectionFactory.newArrayList(), amount, 0, sendBack,
                failBack);
    }
}
