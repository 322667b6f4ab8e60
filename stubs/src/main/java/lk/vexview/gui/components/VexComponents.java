// Stand-in for the VexView API (client window renderer): the base of every window component.
package lk.vexview.gui.components;

public abstract class VexComponents {
	protected final int x, y, w, h;

	protected VexComponents(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}
}
