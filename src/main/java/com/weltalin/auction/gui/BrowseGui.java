/*
 * Builds the VexView auction browse screen for one player from layout settings loaded once by
 * configure. BrowseWindow holds a single static instance, so the component settings here are
 * shared by every player. Per-player state lives in the BrowseWindow passed to buildGui, or in
 * helpers keyed by the player's UUID string. Each button callback changes that window's view type,
 * search text or sort category, then hands control back through its onSuccess or onFailure
 * callback. buildGui creates a new VexGui on every call.
 */
package com.weltalin.auction.gui;

import java.util.List;

import lk.vexview.api.VexViewAPI;
import lk.vexview.gui.OpenedVexGui;
import lk.vexview.gui.VexGui;
import lk.vexview.gui.components.ButtonFunction;
import lk.vexview.gui.components.VexButton;
import lk.vexview.gui.components.VexComponents;
import lk.vexview.gui.components.VexTextField;

import org.bukkit.entity.Player;

public class BrowseGui implements Configurable {
    /**
     * Image address passed as the first VexGui constructor argument; it is empty when the config
     * has no url key.
     */
    String guiUrl;
    ScrollSizedPosition scrollPosition = new ScrollSizedPosition();
    ScrollingListPanel listPanel = new ScrollingListPanel();
    PageNavigator pageNavigator = new PageNavigator();
    ConfigButton searchButton = new ConfigButton();
    ConfigButton upperItemButton = new ConfigButton();
    ConfigButton upperMoneyButton = new ConfigButton();
    ConfigButton upperPointButton = new ConfigButton();
    ConfigButton resetButton = new ConfigButton();
    ConfigButton orderButton = new ConfigButton();
    SelectionButton changeButton = new SelectionButton();
    TextFieldComponent searchInput = new TextFieldComponent();
    PagedListLayout articleList = new PagedListLayout();
    MultipleComboboxPanel comboboxPanel = new MultipleComboboxPanel();

    /**
     * Drops this player's change-button selection and refreshes the combobox panel.
     * BrowseWindow.reset calls this, so the view toggle and the filters start fresh on every
     * reset.
     */
    public void onClose(Player player) {
        changeButton.clearPlayer(player.getUniqueId().toString());
        comboboxPanel.refresh(player);
    }

    @Override
    public void configure(BukkitConfig config) {
        guiUrl = config.getStringOrDefault("url", "");
        // The window position and size are read from this section itself rather than from a
        // sub-section, unlike every other component configured below.
        scrollPosition.configure(config);
        searchButton.configure(config.getSubConfig("search-btn"));
        resetButton.configure(config.getSubConfig("reset-btn"));
        searchInput.configure(config.getSubConfig("search-input"));
        listPanel.configure(config.getSubConfig("scrolling"));
        articleList.configure(config.getSubConfig("article-list"));
        pageNavigator.configure(config.getSubConfig("page"));
        changeButton.configure(config.getSubConfig("change"));
        comboboxPanel.configure(config.getSubConfig("custom"));
        orderButton.configure(config.getSubConfig("order"));
        upperItemButton.configure(config.getSubConfig("upper-item"));
        upperMoneyButton.configure(config.getSubConfig("upper-money"));
        upperPointButton.configure(config.getSubConfig("upper-point"));
    }

    /**
     * Component ids carry the player's UUID string as a suffix. All components are collected into
     * one list and added to the GUI at the end. Which upper-shelf buttons appear depends on the
     * player's permissions.
     */
    public VexGui buildGui(BrowseWindow window, Player player) {
        VexGui gui = new VexGui(guiUrl,
                scrollPosition.getX(), scrollPosition.getY(),
                scrollPosition.getW(), scrollPosition.getH(),
                scrollPosition.getXs(), scrollPosition.getYs());
        List<VexComponents> loc = CollectionFactory.newArrayList();
        loc.add(listPanel.buildList(window, player));
        // Inside the callback the toggle's id is rebuilt from the same 'change-' plus UUID text,
        // so isSelected reads this very button. Selected switches to LOWER_SHELF, which searches
        // per player; unselected switches back to BROWSE.
        loc.add(changeButton.createButton(player, "change-" + player.getUniqueId().toString(), new ActionCallback() {
            @Override
            public void run() {
                if (SelectionButton.isSelected(player.getUniqueId().toString(), "change-" + player.getUniqueId().toString())) {
                    window.setWindowType(BrowseWindow.WindowType.LOWER_SHELF);
                } else {
                    window.setWindowType(BrowseWindow.WindowType.BROWSE);
                }
                window.onSuccess(player);
            }
        }));
        VexButton search = searchButton.createButton("search-" + player.getUniqueId().toString());
        search.setFunction(new ButtonFunction() {
            @Override
            public void run(Player clicker) {
                // Reads the typed text from the GUI the player currently has open rather than from
                // this build. If no GUI is open, the click does nothing.
                OpenedVexGui open = VexViewAPI.getPlayerCurrentGui(player);
                if (open == null) {
                    return;
                }
                VexGui vexGui = open.getVexGui();
                // Index 0 matches the id given to searchInput.createField at the end of buildGui,
                // so the two must change together.
                VexTextField textField = vexGui.getTextField(0);
                String text = textField.getTypedText();
                window.setSearchText(text);
                comboboxPanel.refresh(player);
                window.onSuccess(player);
            }
        });
        loc.add(search);
        VexButton reset = resetButton.createButton("reset-" + player.getUniqueId().toString());
        reset.setFunction(new ButtonFunction() {
            @Override
            public void run(Player clicker) {
                window.reset();
                // When vexview.reset-update is unset or true, the reset window searches again to
                // refill its list. When it is false, the list stays empty after reset cleared it.
                if (ConfigManager.getConfig().getBooleanOrDefault("vexview.reset-update", true)) {
                    window.search();
                }
                window.onFailure(player);
            }
        });
        loc.add(reset);
        VexButton order = orderButton.createButton("order-" + player.getUniqueId().toString());
        // {value} in the label becomes the name of the current sort category, or 无 when there is
        // none.
        order.setName(orderButton.getLabel().replace("{value}", window.getSortCategory() == null ? "无" : window.getSortCategory().getName()));
        order.setFunction(new ButtonFunction() {
            @Override
            public void run(Player clicker) {
                // Each click moves to the category that Auction.nextCategory gives after the
                // current one. In fast mode the follow-up is onFailure instead of onSuccess.
                window.setSortCategory(Auction.nextCategory(window.getSortCategory()));
                if (Auction.isFastMode()) {
                    window.onFailure(player);
                } else {
                    window.onSuccess(player);
                }
            }
        });
        loc.add(order);
        // && binds tighter than ||, so admins always get this button. Other players need both the
        // enable flag (default true) and the specific permission; with base.item.enable set to
        // false, only admins get it. The money and point buttons below follow the same rule.
        if (player.hasPermission("pxauction.admin") ||
                ConfigManager.getConfig().getBooleanOrDefault("base.item.enable", true)
                        && player.hasPermission("pxauction.upper.item")) {
            loc.add(upperItemButton.createButton("btn-upper-item-" + player.getUniqueId().toString(), new ButtonFunction() {
                @Override
                public void run(Player clicker) {
                    AuctionGuiManager.openUpperItem(window, player, 0);
                }
            }));
        }

        if (player.hasPermission("pxauction.admin") ||
                ConfigManager.getConfig().getBooleanOrDefault("base.money.enable", true)
                        && player.hasPermission("pxauction.upper.money")) {
            loc.add(upperMoneyButton.createButton("btn-upper-money-" + player.getUniqueId().toString(), new ButtonFunction() {
                @Override
                public void run(Player clicker) {
                    AuctionGuiManager.openUpperMoney(window, player, 0);
                }
            }));
        }
        if (player.hasPermission("pxauction.admin") ||
                ConfigManager.getConfig().getBooleanOrDefault("base.point.enable", true)
                        && player.hasPermission("pxauction.upper.point")) {
            loc.add(upperPointButton.createButton("btn-upper-point-" + player.getUniqueId().toString(), new ButtonFunction() {
                @Override
                public void run(Player clicker) {
                    AuctionGuiManager.openUpperPoint(window, player, 0);
                }
            }));
        }
        loc.addAll(pageNavigator.buildComponents(window, player));
        loc.addAll(articleList.buildComponents(window, player));
        // The field gets id 0 and is prefilled with the window's current search text, so a rebuilt
        // GUI shows the last query.
        loc.add(searchInput.createField(0, window.getSearchText()));
        // The panel receives the window's SelectionState, the same object whose all() sets and
        // search text BrowseWindow.search reads.
        loc.addAll(comboboxPanel.buildComponents(window, window.getPageState(), player));
        gui.addAllComponents(loc);
        return gui;
    }

    /**
     * Returns articles per page; BrowseWindow.getMaxPage divides by it to count pages.
     */
    public double getPerPage() {
        return articleList.getPerPage();
    }
}
