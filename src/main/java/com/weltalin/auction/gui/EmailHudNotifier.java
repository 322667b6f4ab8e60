/*
 * Shows a player's unread-mail HUD from the current unread count, using one static EmailHud
 * configured from the email config section.
 */
package com.weltalin.auction.gui;

import java.util.List;

import lk.vexview.api.VexViewAPI;
import lk.vexview.hud.VexShow;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;

public class EmailHudNotifier {

    private static EmailHud hud = new EmailHud();
    private final Player player;

    public static void loadConfig() {
        hud.configure(ConfigManager.getConfigOrNull("email").getSubConfig("vexview.hub-icon-unread"));
    }

    public EmailHudNotifier(Player player){
        this.player = player;
    }

    public void showHud(){
        int amount = MailManager.countUnread(player);
        // The old HUD is removed before any check, so when the count drops to 0, or the player is
        // in creative or spectator mode, the icon disappears instead of staying stale.
        hud.refresh(player);
        if(amount < 1){
            return;
        }
        if(player.getGameMode() != GameMode.ADVENTURE && player.getGameMode() != GameMode.SURVIVAL){
            return;
        }
        List<VexShow> spawn = hud.buildHud(player, amount);
        for(VexShow show : spawn){
            VexViewAPI.sendHUD(player, show);
        }
    }
}
