/*
 * Reports a mail action's success, failure or cancellation for one player.
 */
package com.weltalin.auction.gui;

import org.bukkit.entity.Player;

public interface MailCallback {
    public void onSuccess(Player player);

    public void onFailure(Player player);

    public void onCancel(Player player);

}
