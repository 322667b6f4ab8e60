// Stand-in for the VexView API (client window renderer): an element shown on a player's HUD, by id.
package lk.vexview.hud;

public abstract class VexShow {
	private final String id;
	protected final int x, y, z, time;

	protected VexShow(String id, int x, int y, int z, int time) {
		this.id = id;
		this.x = x;
		this.y = y;
		this.z = z;
		this.time = time;
	}

	/** Host side: the element's id. */
	public String getId() {
		return id;
	}
}
