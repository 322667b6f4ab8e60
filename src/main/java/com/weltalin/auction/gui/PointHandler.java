/*
 * A lazily created singleton Currency backed by the PlayerPoints plugin. The constructor hooks its
 * API once, only if that plugin is enabled, and logs whether the hook worked. The balance
 * operations return false whenever no API was obtained. Display name, enable flag, revenue rate
 * and colour are read from the base.point section on every call. Mail is sent through MailManager
 * with an empty list and 0 next to the amount.
 */
package com.weltalin.auction.gui;

import java.util.List;

import org.black_ixx.playerpoints.PlayerPoints;
import org.black_ixx.playerpoints.PlayerPointsAPI;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PointHandler implements Currency {

    private PlayerPointsAPI api;

    private static PointHandler instance;
    /**
     * The instance is created on first use. If PlayerPoints is not enabled by then, api stays null
     * for the life of the instance.
     */
    public static PointHandler getInstance() {
        if(instance==null)instance=new PointHandler();
        return instance;
    }

    private PointHandler() {

        try {
            // If the plugin is disabled, api stays null without any message; only an exception
            // produces the failure log.
            if (Bukkit.getPluginManager().isPluginEnabled("PlayerPoints")) {
                api = ((PlayerPoints) Bukkit.getPluginManager().getPlugin("PlayerPoints")).getAPI();
                MessageUtil.sendConsole("&f点券关联: &e{0}", "PlayerPoints");
            }
        } catch (Exception e) {
            MessageUtil.sendConsole("&f点券关联: &c&l失败");
        }

    }

    @Override
    public String getId(){
        return "point";
    }
    @Override
    public String getDisplayName() {
        return ConfigManager.getConfig().getStringOrDefault("base.point.currency-name","点券");
    }

    public boolean isEnabled() {
        return ConfigManager.getConfig().getBooleanOrDefault("base.point.enable",true);
    }

    public boolean isHooked() {
        if(api!=null)return true;
        return false;
    }

    @Override
    public boolean has(Player p, int amount) {
        if(!isHooked())return false;
        // A balance exactly equal to the amount counts as enough.
        if(api.look(p.getUniqueId())>=amount)return true;
        return false;
    }

    @Override
    public boolean withdraw(Player p, int amount) {
        if(!isHooked())return false;
        // The result is passed straight through from PlayerPoints, so a failed take reports false
        // to the caller.
        return api.take(p.getUniqueId(),amount);
    }

    @Override
    public boolean deposit(Player p, int amount) {
        if(!isHooked())return false;
        return api.give(p.getUniqueId(),amount);
    }

    @Override
    public double getRevenueRate() {
        return ConfigManager.getConfig().getDoubleOrDefault("base.point.revenue",0.0);
    }

    @Override
    public String getColor() {
        return ConfigManager.getConfig().getStringOrDefault("base.point.color","&b");
    }

    @Override
    public void sendMail(String toName, String toUUID, String title, List<String> content, int amount,
                         ActionCallback sendBack, ActionCallback failBack) {
        MailManager.sendMail(toName,toUUID,title,content,
                CollectionFactory.newArrayList(),0,amount,sendBack,failBack);
    }



}
