package com.weltalin.auction.gui;

/**
 * A paged view: its page, its page count, the number of entries, and a page that can be moved.
 */
public interface Bounded extends MailCallback {
	int getPage();
	int getMaxPage();
	void setPage(int page);
	int getAmount();
}
