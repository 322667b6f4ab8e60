/*
 * Keyed storage for selected condition sets, written by combobox grids and read back as a list.
 */
package com.weltalin.auction.gui;

import java.util.List;
import java.util.Set;

public interface SelectionStore {
    void put(String id, Set<String> selection);
    void remove(String id);
    List<Set<String>> all();
}
