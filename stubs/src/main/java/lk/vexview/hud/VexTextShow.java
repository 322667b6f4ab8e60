// Stand-in for the VexView API (client window renderer): text shown on a player's HUD.
package lk.vexview.hud;

import java.util.List;

public class VexTextShow extends VexShow {
	private final List<String> text;
	private final double scale;

	public VexTextShow(String id, int x, int y, int z, List<String> text, int time, double scale) {
		super(id, x, y, z, time);
		this.text = text;
		this.scale = scale;
	}

	/** Host side: the lines shown. */
	public List<String> getText() {
		return text;
	}
}
