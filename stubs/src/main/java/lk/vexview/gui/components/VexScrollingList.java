// Stand-in for the VexView API (client window renderer): a scrolling list of components.
package lk.vexview.gui.components;

import java.util.ArrayList;
import java.util.List;

public class VexScrollingList extends VexComponents {
	private final int fullHeight;
	private final List<ScrollingListComponent> components = new ArrayList<ScrollingListComponent>();

	public VexScrollingList(int x, int y, int w, int h, int fullHeight) {
		super(x, y, w, h);
		this.fullHeight = fullHeight;
	}

	public void addComponent(ScrollingListComponent component) {
		components.add(component);
	}

	/** Host side: the height of the content scrolled through. */
	public int getFullHeight() {
		return fullHeight;
	}

	/** Host side: the list's components. */
	public List<ScrollingListComponent> getComponents() {
		return components;
	}
}
