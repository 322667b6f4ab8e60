/*
 * Gives the auction inventory screen its own GUI type, which AuctionListener checks with
 * instanceof to tell it from other screens.
 */
package com.weltalin.auction.gui;

import lk.vexview.gui.VexInventoryGui;

public class AuctionInventoryGui extends VexInventoryGui {
    public AuctionInventoryGui(String url, int x, int y, int w, int h, int xs, int ys, int invX, int invY) {
        super(url, x, y, w, h, xs, ys, invX, invY);
    }
}
