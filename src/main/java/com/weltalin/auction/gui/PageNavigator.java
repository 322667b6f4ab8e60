/*
 * Builds the page tip text and next/previous buttons for a BrowseWindow, all sharing the window's
 * page state. The page is clamped before the tip is drawn, the tip's placeholders are filled from
 * the window, and each button moves the page by one within 0 to maxPage - 1 before asking the
 * window to redraw.
 */
package com.weltalin.auction.gui;

import java.util.List;

import lk.vexview.gui.components.ButtonFunction;
import lk.vexview.gui.components.VexButton;
import lk.vexview.gui.components.VexComponents;
import lk.vexview.gui.components.VexText;

import org.bukkit.entity.Player;

public class PageNavigator implements Configurable {

    TextComponent tip = new TextComponent();
    ConfigButton nextButton = new ConfigButton();
    ConfigButton lastButton = new ConfigButton();

    @Override
    public void configure(BukkitConfig config) {
        tip.configure(config.getSubConfig("tip"));
        nextButton.configure(config.getSubConfig("next"));
        lastButton.configure(config.getSubConfig("last"));
    }

    public List<VexComponents> buildComponents(final BrowseWindow window, final Player player) {
        List<VexComponents> components = CollectionFactory.newArrayList();

        // Pulls a page at or past the end back to the last page, via setPage, before the tip renders.
        // With maxPage 0 this passes -1.
        if (window.getPage() >= window.getMaxPage())
            window.setPage(window.getMaxPage() - 1);

        VexText tipText = tip.createText(player, new TextReplacer() {
            @Override
            public String replace(String text) {
                // Page is shown one-based: index 0 displays as 1 of maxPage.
                return text.replace("{page}", Integer.toString(window.getPage() + 1))
                        .replace("{maxpage}", Integer.toString(window.getMaxPage()))
                        .replace("{amount}", Integer.toString(window.getAmount()));
            }
        });

        // Button ids include the player name, so they differ per player.
        VexButton nextBtn = nextButton.createButton("next-" + player.getName());
        nextBtn.setFunction(new ButtonFunction() {
            @Override
            public void run(final Player clicker) {
                // Stops at the last page: with maxPage 3, page 2 + 1 = 3 is not below 3, so
                // nothing happens.
                if (window.getPage() + 1 >= window.getMaxPage())
                    return;
                window.setPage(window.getPage() + 1);
                // Fast mode picks onFailure instead of onSuccess; the page change happens either
                // way, and the outer player, not clicker, is passed on.
                if (Auction.isFastMode()) {
                    window.onFailure(player);
                } else {
                    window.onSuccess(player);
                }
            }
        });

        VexButton lastBtn = lastButton.createButton("last-" + player.getName());
        lastBtn.setFunction(new ButtonFunction() {
            @Override
            public void run(final Player clicker) {
                // Stops at the first page: page 0 would go to -1, so the click is ignored.
                if (window.getPage() - 1 < 0)
                    return;
                window.setPage(window.getPage() - 1);
                if (Auction.isFastMode()) {
                    window.onFailure(player);
                } else {
                    window.onSuccess(player);
                }
            }
        });

        components.add(tipText);
        components.add(nextBtn);
        components.add(lastBtn);

        return components;
    }
}
