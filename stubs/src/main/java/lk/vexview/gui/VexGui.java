// Stand-in for the VexView API (client window renderer): a window (background, bounds) and its components.
package lk.vexview.gui;

import java.util.ArrayList;
import java.util.List;

import lk.vexview.gui.components.VexComponents;
import lk.vexview.gui.components.VexTextField;

public class VexGui {
	private final String url;
	private final int x, y, w, h, xs, ys;
	private final List<VexComponents> components = new ArrayList<VexComponents>();

	public VexGui(String url, int x, int y, int w, int h, int xs, int ys) {
		this.url = url;
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		this.xs = xs;
		this.ys = ys;
	}

	public void addComponent(VexComponents component) {
		components.add(component);
	}

	public void addAllComponents(List<VexComponents> list) {
		components.addAll(list);
	}

	/** The text field with this id, or null. */
	public VexTextField getTextField(int id) {
		for (VexComponents c : components) {
			if (c instanceof VexTextField && ((VexTextField) c).getId() == id) {
				return (VexTextField) c;
			}
		}
		return null;
	}

	/** Host side: the window's components. */
	public List<VexComponents> getComponents() {
		return components;
	}
}
