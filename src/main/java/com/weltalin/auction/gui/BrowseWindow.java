/*
 * Holds one player's browse session: the result list, the sort category, the view type and a
 * SelectionState carrying the page, type filters and search text. search fetches results from
 * Auction for the chosen view and then sorts them. openGui renders the session through the static
 * BrowseGui shared by all windows, which loadConfig must have set up first. GUI buttons change
 * this state and then call onSuccess, onFailure or onCancel, which pass on to
 * AuctionGuiManager.openAuctionStatus.
 */
package com.weltalin.auction.gui;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import lk.vexview.api.VexViewAPI;
import lk.vexview.gui.VexGui;

import org.bukkit.entity.Player;

public class BrowseWindow implements Bounded {
    /**
     * Replaced by whatever Auction returns on each search and cleared on reset. getMaxPage and
     * getAmount are derived from its size.
     */
    private List<ArticleRecord> items = CollectionFactory.newArrayList();
    /**
     * Null means no ordering: sortItems then leaves the items in the order Auction returned them.
     */
    private Category sortCategory;
    private final Player player;
    private WindowType windowType = WindowType.BROWSE;
    private final SelectionState pageState = new SelectionState();
    /**
     * Static, so every window shares one set of component settings; loadConfig fills it.
     */
    private static final BrowseGui browseGui = new BrowseGui();

    public Player getPlayer() {
        return player;
    }

    public BrowseWindow(Player player) {
        this.player = player;
    }

    public enum WindowType {
        BROWSE,
        LOWER_SHELF,
        ;
    }

    public WindowType getWindowType() {
        return windowType;
    }

    public void setWindowType(WindowType windowType) {
        this.windowType = windowType;
    }

    public Category getSortCategory() {
        return sortCategory;
    }

    public void setSortCategory(Category sortCategory) {
        this.sortCategory = sortCategory;
    }

    public List<ArticleRecord> getItems() {
        return items;
    }

    public SelectionState getPageState() {
        return pageState;
    }

    /**
     * Page count, at least 1: 25 items at 10 per page gives ceil(2.5) = 3. getPerPage returns
     * double, so the division is not truncated.
     */
    @Override
    public int getMaxPage() {
        if (items.isEmpty()) {
            return 1;
        }
        return (int)Math.ceil(items.size() / browseGui.getPerPage());
    }

    public void search() {
        SelectionState state = getPageState();
        // Both the filter sets and the search text come from pageState, the object the GUI
        // components are built from.
        List<Set<String>> allSearch = state.all();
        switch (getWindowType()) {
            case BROWSE:
                items = Auction.searchItems(allSearch, state.getSearchText());
                break;
            case LOWER_SHELF:
                items = Auction.searchPlayerItems(player, allSearch, state.getSearchText());
                break;
        }
        // Sorting runs after every search, so results are ordered by the current sort category at
        // once.
        sortItems();
    }

    public void sortItems() {
        if (sortCategory != null) {
            if (items.isEmpty()) {
                return;
            }
            // Copies the items into an array because TimeSortUtil.sort takes inclusive bounds,
            // here 0 to length-1. The empty check above keeps that upper bound from being -1.
            ArticleRecord[] sorted = new ArticleRecord[ items.size() ];
            for (int i = 0, itemsSize = items.size(); i < itemsSize; i++) {
                sorted[i] = items.get(i);
            }
            TimeSortUtil.sort(sorted, 0, sorted.length - 1, sortCategory);
            // Refills the same list object instead of assigning a new one.
            items.clear();
            items.addAll(Arrays.asList(sorted));
        }
    }

    @Override
    public int getPage() {
        return pageState.getPageIndex();
    }

    /**
     * Writes the same page index that getPage reads.
     */
    @Override
    public void setPage(int page) {
        pageState.setPageIndex(page);
    }

    public int getSelectedBigType() {
        return pageState.getSelectedBigType();
    }

    public void setSelectType(int selectType) {
        pageState.setSelectedBigType(selectType);
    }

    public int getSelectSub() {
        return pageState.getSelectedSubType();
    }

    public void setSelectSub(int selectSub) {
        pageState.setSelectedSubType(selectSub);
    }

    public String getSearchText() {
        return pageState.getSearchText();
    }

    public void setSearchText(String searchStr) {
        pageState.setSearchText(searchStr);
    }

    public void openGui() {
        VexGui gui = browseGui.buildGui(this, player);
        VexViewAPI.openGui(player, gui);
    }

    public void open() {
        // Every fresh open starts from the reset state. When vexview.first-open-update is false,
        // the search is skipped and the list stays empty.
        reset();
        if (ConfigManager.getConfig().getBooleanOrDefault("vexview.first-open-update", true)) {
            search();
        }
        openGui();
    }

    public void reset() {
        items.clear();
        getPageState().reset();
        // Also clears this player's toggle states held statically by ToggleButton.
        ToggleButton.clearStates(player);
        browseGui.onClose(player);
        // The change button's selection is dropped above, so the view it chose goes back to BROWSE.
        setWindowType(WindowType.BROWSE);
        // The sort category starts from the value Auction.nextCategory returns for null, the same
        // function the order button uses to step through categories.
        setSortCategory(Auction.nextCategory(null));
    }

    public static void loadConfig() {
        // Must run before any window builds its GUI; until then browseGui.guiUrl is null.
        browseGui.configure(ConfigManager.getConfig().getSubConfig("vexview.main"));
    }

    @Override
    public int getAmount() {
        return getItems().size();
    }

    @Override
    public void onFailure(Player player) {
        // Each callback forwards its own fixed code to openAuctionStatus: failure 1, cancel 0,
        // success 2.
        AuctionGuiManager.openAuctionStatus(player, 1);
    }

    @Override
    public void onCancel(Player player) {
        AuctionGuiManager.openAuctionStatus(player, 0);
    }

    @Override
    public void onSuccess(Player player) {
        AuctionGuiManager.openAuctionStatus(player, 2);
    }
}
