/*
 * Base for HUD pieces, keying each HUD by id and player UUID so removeHud removes only that
 * player's copy.
 */
package com.weltalin.auction.gui;

import lk.vexview.api.VexViewAPI;

import org.bukkit.entity.Player;

public abstract class HudComponent implements Configurable {

	public void removeHud(Object id, Player p) {
		VexViewAPI.removeHUD(p,hudKey(id,p));
	}

	public String hudKey(Object id,Player p){
		return id + "-"	+ p.getUniqueId().toString();
	}
}
