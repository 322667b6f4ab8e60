// Stand-in for the VexView API (client window renderer): a clickable button (id, label, images, function).
package lk.vexview.gui.components;

public class VexButton extends VexComponents implements ScrollingListComponent {
	private final Object id;
	private final String url, hoverUrl;
	private final VexHoverText hover;
	private String name;
	private ButtonFunction function;

	public VexButton(Object id, String name, String url, String hoverUrl, int x, int y, int w, int h, ButtonFunction function) {
		this(id, name, url, hoverUrl, x, y, w, h, function, null);
	}

	public VexButton(Object id, String name, String url, String hoverUrl, int x, int y, int w, int h, ButtonFunction function,
			VexHoverText hover) {
		super(x, y, w, h);
		this.id = id;
		this.name = name;
		this.url = url;
		this.hoverUrl = hoverUrl;
		this.function = function;
		this.hover = hover;
	}

	public void setFunction(ButtonFunction function) {
		this.function = function;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** Host side: the button's id, label and function. */
	public Object getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public ButtonFunction getFunction() {
		return function;
	}
}
