// Stand-in for the VexView API (client window renderer): the window a player has open.
package lk.vexview.gui;

import org.bukkit.entity.Player;

public class OpenedVexGui {
	private final Player player;
	private final VexGui gui;

	public OpenedVexGui(Player player, VexGui gui) {
		this.player = player;
		this.gui = gui;
	}

	public VexGui getVexGui() {
		return gui;
	}
}
