/*
 * Builds a VexView scrolling list of main category buttons, with the sub buttons of the selected
 * category inserted below it. Clicking either kind updates the window's selection, rebuilds the
 * condition set stored under scrolling-select in the window's page state, then asks the window to
 * redraw. Button positions and the list's content height come from ClassificationLayout and the
 * sizes of the category lists.
 */
package com.weltalin.auction.gui;

import java.util.List;
import java.util.Set;

import lk.vexview.gui.components.ButtonFunction;
import lk.vexview.gui.components.ScrollingListComponent;
import lk.vexview.gui.components.VexButton;
import lk.vexview.gui.components.VexHoverText;
import lk.vexview.gui.components.VexScrollingList;

import org.bukkit.entity.Player;

public class ScrollingListPanel implements Configurable {

    SizedPosition panel = new SizedPosition();
    ClassificationLayout layout = new ClassificationLayout();
    /**
     * List order follows config keys, and a category's index here is the value stored as the
     * selected main type.
     */
    List<HoverTextConfig> classifications = CollectionFactory.newArrayList();
    /**
     * Page-state key for the category filter set.
     */
    final static String SCROLLING_SELECT = "scrolling-select";

    public VexScrollingList buildList(final BrowseWindow window, final Player player) {

        List<ScrollingListComponent> components = CollectionFactory.newArrayList();
        // currentSubH pushes later main buttons down past the open sub list, and currentBigH
        // places subs below the selected main button; the two max values size the scroll content.
        int currentSubH = 0;
        int currentBigH = 0;
        int bigMaxH = 0;
        int subMaxH = 0;

        for( int i = 0; i < classifications.size(); ++i) {
            final int bigIndex = i;
            final HoverTextConfig classification = classifications.get(i);
            // After the loop this holds the bottom of the last main button: bigStart.y + (bigH +
            // bigSpace) * count.
            bigMaxH = layout.bigStart.getY() + (layout.bigButton.getLayout().getH() + layout.bigSpace) * (i + 1);
            currentBigH = (layout.bigButton.getLayout().getH() + layout.bigSpace) * (i + 1);
            // The y is bigStart.y + (bigH + bigSpace) * i + currentSubH. Example: bigStart.y 0,
            // bigH 20, bigSpace 0, subH 10, subSpace 2, subStart.y 0, category 1 open with 2 subs:
            // main 0 at 0, main 1 at 20, subs at 40 and 52, main 2 at 64.
            VexButton bigBtn = new VexButton(
                    "big-button-" + i + player.getUniqueId().toString(),
                    classification.text,
                    window.getSelectedBigType() == i ? layout.bigButton.getHoverUrl() : layout.bigButton.getNormalUrl(),
                    layout.bigButton.getHoverUrl(),
                    layout.bigStart.getX() + layout.bigButton.getLayout().getX(),
                    layout.bigStart.getY() + (layout.bigButton.getLayout().getH() + layout.bigSpace) * i + currentSubH,
                    layout.bigButton.getLayout().getW(),
                    layout.bigButton.getLayout().getH(),
                    new ButtonFunction() {
                        @Override
                        public void run(final Player clicker) {
                            // The filter below is rebuilt from whatever selection the window
                            // reports after this call, not from bigIndex directly.
                            window.setSelectType(bigIndex);
                            // No main category clears the filter; a main without a sub merges
                            // every sub's conditions into one new set; a chosen sub stores a copy
                            // of that sub's conditions alone.
                            if (window.getSelectedBigType() == -1) {
                                window.getPageState().remove(SCROLLING_SELECT);
                            } else if (window.getSelectSub() == -1) {
                                Set<String> selected = CollectionFactory.newHashSet();
                                for (SelectionOption sub : classification.subEntries) {
                                    selected.addAll(sub.condition);
                                }
                                window.getPageState().put(SCROLLING_SELECT, selected);
                            } else {
                                window.getPageState().put(SCROLLING_SELECT, CollectionFactory.copyOfHashSet(classification.subEntries.get(window.getSelectSub()).condition));
                            }

                            // onSuccess when classification-update is true or unset, onFailure
                            // otherwise.
                            if (ConfigManager.getConfig().getBooleanOrDefault("vexview.classification-update", true)) {
                                window.onSuccess(player);
                            } else {
                                window.onFailure(player);
                            }
                        }
                    },
                    new VexHoverText(classification.hoverLines)
            );

            components.add(bigBtn);

            // Only the selected category's subs are built, so subMaxH stays 0 when none is
            // selected.
            if (window.getSelectedBigType() == i) {
                final List<SelectionOption> subs = classification.subEntries;
                for( int j = 0; j < subs.size(); ++j) {
                    final int subIndex = j;
                    final SelectionOption option = subs.get(j);

                    // After the loop currentSubH is (subH + subSpace) * subCount, the shift
                    // applied to the main buttons that follow.
                    subMaxH = layout.subStart.getY() + (layout.subButton.getLayout().getH() + layout.subSpace) * (j + 1);
                    currentSubH = (layout.subButton.getLayout().getH() + layout.subSpace) * (j + 1);
                    // The y is subStart.y + (subH + subSpace) * j + currentBigH, where currentBigH
                    // is the bottom offset of the selected main button without bigStart.y.
                    VexButton subBtn = new VexButton (
                            "sub-button-" + j + player.getUniqueId().toString(),
                            option.text,
                            window.getSelectSub() == j ? layout.subButton.getHoverUrl() : layout.subButton.getNormalUrl(),
                            layout.subButton.getHoverUrl(),
                            layout.subStart.getX() + layout.subButton.getLayout().getX(),
                            layout.subStart.getY() + (layout.subButton.getLayout().getH() + layout.subSpace) * j + currentBigH,
                            layout.subButton.getLayout().getW(),
                            layout.subButton.getLayout().getH(),
                            new ButtonFunction() {
                                @Override
                                public void run(final Player clicker) {
                                    window.setSelectSub(subIndex);
                                    // The same three-way rebuild as for the main buttons, here
                                    // always using the selected category.
                                    if (window.getSelectedBigType() == -1) {
                                        window.getPageState().remove(SCROLLING_SELECT);
                                    } else if (window.getSelectSub() == -1) {
                                        Set<String> selected = CollectionFactory.newHashSet();
                                        for (SelectionOption sub : classification.subEntries) {
                                            selected.addAll(sub.condition);
                                        }
                                        window.getPageState().put(SCROLLING_SELECT, selected);
                                    } else {
                                        window.getPageState().put(SCROLLING_SELECT, CollectionFactory.copyOfHashSet(classification.subEntries.get(window.getSelectSub()).condition));
                                    }

                                    if (ConfigManager.getConfig().getBooleanOrDefault("vexview.classification-update", true)) {
                                        window.onSuccess(player);
                                    } else {
                                        window.onFailure(player);
                                    }
                                }
                            },
                            new VexHoverText(option.hover)
                    );

                    components.add(subBtn);
                }
            }
        }

        // Content height is subMaxH + bigMaxH + 4, but at least panel height - 4; e.g. bigMaxH 60
        // and subMaxH 24 give 88.
        VexScrollingList scrollList = new VexScrollingList(panel.getX(), panel.getY(), panel.getW(), panel.getH(), Math.max(subMaxH + bigMaxH + 4, panel.getH() - 4));
        for (ScrollingListComponent scrollingListComponent : components) {
            scrollList.addComponent(scrollingListComponent);
        }

        return scrollList;
    }

    @Override
    public void configure(BukkitConfig config) {
        panel.configure(config);
        layout.configure(config.getSubConfig("classification-set"));
        BukkitConfig classificationList = config.getSubConfig("classification-list");
        // Cleared before reading, so a reload drops removed categories; reordering keys changes
        // which category a stored index points to.
        classifications.clear();
        for (String key : classificationList.getKeys(false)) {
            BukkitConfig listConfig = classificationList.getSubConfig(key);
            HoverTextConfig classification = new HoverTextConfig();
            classification.configure(listConfig);
            classifications.add(classification);
        }
    }

}
