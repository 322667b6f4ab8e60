// Stand-in for the VexView API (client window renderer): the lines shown while hovering a component.
package lk.vexview.gui.components;

import java.util.List;

public class VexHoverText {
	private final List<String> lines;

	public VexHoverText(List<String> lines) {
		this.lines = lines;
	}
}
