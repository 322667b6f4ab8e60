// Stand-in for the VexView API (client window renderer): an image at a position.
package lk.vexview.gui.components;

public class VexImage extends VexComponents implements ScrollingListComponent {
	private final String url;
	private final VexHoverText hover;

	public VexImage(String url, int x, int y, int w, int h) {
		this(url, x, y, w, h, null);
	}

	public VexImage(String url, int x, int y, int w, int h, VexHoverText hover) {
		super(x, y, w, h);
		this.url = url;
		this.hover = hover;
	}
}
