/*
 * Holds the category list layout: start positions, button styles and vertical gaps for main and
 * sub buttons, all read by ScrollingListPanel when it stacks buttons.
 */
package com.weltalin.auction.gui;

public class ClassificationLayout implements Configurable {

    Position bigStart = new Position();
    ConfigButton bigButton = new ConfigButton();
    Position subStart = new Position();
    ConfigButton subButton = new ConfigButton();

    /**
     * Extra vertical gap after each button of its kind; 0 when the key is missing.
     */
    int bigSpace;
    int subSpace;

    @Override
    public void configure(BukkitConfig config) {
        bigSpace =config.getIntOrDefault("big-space", 0);
        bigStart.configure(config.getSubConfig("big-start"));
        bigButton.configure(config.getSubConfig("big-button"));
        subSpace = config.getIntOrDefault("sub-space", 0);
        subStart.configure(config.getSubConfig("sub-start"));
        subButton.configure(config.getSubConfig("sub-button"));
    }

}
