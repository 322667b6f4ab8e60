// Stand-in for the VexView API (client window renderer): a component that may sit in a scrolling list.
package lk.vexview.gui.components;

public interface ScrollingListComponent {
}
