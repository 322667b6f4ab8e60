// Stand-in for the VexView API (client window renderer): lines of text at a position.
package lk.vexview.gui.components;

import java.util.List;

public class VexText extends VexComponents implements ScrollingListComponent {
	private final List<String> text;
	private final double scale;

	public VexText(int x, int y, List<String> text) {
		this(x, y, text, 1.0D);
	}

	public VexText(int x, int y, List<String> text, double scale) {
		super(x, y, 0, 0);
		this.text = text;
		this.scale = scale;
	}

	/** Host side: the lines shown. */
	public List<String> getText() {
		return text;
	}
}
