// Stand-in for the VexView API (client window renderer): an image shown on a player's HUD.
package lk.vexview.hud;

public class VexImageShow extends VexShow {
	private final String url;
	private final int w, h, xs, ys;

	public VexImageShow(String id, String url, int x, int y, int z, int w, int h, int xs, int ys, int time) {
		super(id, x, y, z, time);
		this.url = url;
		this.w = w;
		this.h = h;
		this.xs = xs;
		this.ys = ys;
	}
}
