// Stand-in for the VexView API (client window renderer): what a button does when clicked.
package lk.vexview.gui.components;

import org.bukkit.entity.Player;

public interface ButtonFunction {
	void run(Player player);
}
