// Stand-in for the VexView API (client window renderer): a text input; it holds what the user typed.
package lk.vexview.gui.components;

public class VexTextField extends VexComponents {
	private final int maxLength, id;
	private String typedText;

	public VexTextField(int x, int y, int w, int h, int maxLength, int id) {
		this(x, y, w, h, maxLength, id, "");
	}

	public VexTextField(int x, int y, int w, int h, int maxLength, int id, String text) {
		super(x, y, w, h);
		this.maxLength = maxLength;
		this.id = id;
		this.typedText = text;
	}

	public String getTypedText() {
		return typedText;
	}

	/** Host side: the field's id, and what the user typed. */
	public int getId() {
		return id;
	}

	public void setTypedText(String text) {
		typedText = text;
	}
}
