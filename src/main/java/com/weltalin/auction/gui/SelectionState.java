/*
 * Keeps one browser view's state: page index, selected main and sub category, search text and the
 * condition sets stored by id through SelectionStore. The category setters toggle, so choosing the
 * current value again clears it to -1.
 */
package com.weltalin.auction.gui;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class SelectionState implements SelectionStore {
    private int pageIndex = 0;
    private int selectedBigType = -1;
    private int selectedSubType = -1;
    private String searchText = "";

    private Map<String, Set<String>> selections = CollectionFactory.newHashMap();

    @Override
    public void put(String id, Set<String> selection) {
        selections.put(id, selection);
    }

    @Override
    public void remove(String id) {
        selections.remove(id);
    }

    @Override
    public List<Set<String>> all() {
        // A new list is returned each time, holding the stored sets themselves.
        List<Set<String>> result = CollectionFactory.newArrayList();

        for (Set<String> selection : selections.values()) {
            result.add(selection);
        }

        return result;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchStr) {
        this.searchText = searchStr == null ? "" : searchStr;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int page) {
        // Negative pages clamp to 0; there is no upper bound here.
        pageIndex = page < 0 ? 0 : page;
    }

    public int getSelectedBigType() {
        return selectedBigType;
    }

    public void setSelectedBigType(int selectBigType) {
        // The sub type is cleared first, so changing or toggling the main category always drops
        // the sub choice.
        this.setSelectedSubType(-1);
        this.selectedBigType = selectBigType == this.selectedBigType ? -1 : selectBigType;
    }

    public int getSelectedSubType() {
        return selectedSubType;
    }

    public void setSelectedSubType(int subType) {
        // With sub 2 selected, passing 2 gives -1 and passing 3 gives 3.
        this.selectedSubType = subType == selectedSubType ? -1 : subType;
    }

    public void reset() {
        setPageIndex(0);
        setSearchText(null);
        // Passing -1 to a toggling setter yields -1 whatever the current value, so reset always
        // ends with nothing selected.
        setSelectedBigType(-1);
        setSelectedSubType(-1);
        selections.clear();
    }
}
