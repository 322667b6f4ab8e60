/*
 * Callback with no arguments or result, run when an action finishes.
 */
package com.weltalin.auction.gui;

public interface ActionCallback {
    void run();
}
