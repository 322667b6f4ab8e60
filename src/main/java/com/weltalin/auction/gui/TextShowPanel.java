/*
 * Builds VexView HUD text shows from a TextComponent's content, position and scale, with a z layer
 * and display time read from the same section. The position, content and scale accessors read and
 * write the wrapped TextComponent, so setting them changes later shows. Each show overload
 * defaults z, time and offsets, ending in one method that runs the optional replacer and then
 * player placeholder translation.
 */
package com.weltalin.auction.gui;

import java.util.Arrays;

import lk.vexview.hud.VexTextShow;

import org.bukkit.entity.Player;

public class TextShowPanel extends HudComponent {
    TextComponent settings = new TextComponent();

    int z;
    int time;

    public int getZ() {
        return z;
    }

    public void setZ(int z) {
        this.z = z;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    @Override
    public void configure(BukkitConfig config) {
        settings.configure(config);
        this.time = config.getIntOrDefault("time", 0);
        this.z = config.getIntOrDefault("z", 0);
    }

    public int getX() {
        return this.settings.getX();
    }

    public void setX(int x) {
        this.settings.setX(x);
    }

    public int getY() {
        return this.settings.getY();
    }

    public void setY(int y) {
        this.settings.setY(y);
    }

    public String getContent() {
        return this.settings.getContent();
    }

    public void setContent(String content) {
        this.settings.setContent(content);
    }

    public double getScale() {
        return this.settings.getScale();
    }

    public void setScale(double scale) {
        this.settings.setScale(scale);
    }

    public VexTextShow show(Player player, Object id, TextReplacer replacer) {
        return show(player, id, replacer, z);
    }

    public VexTextShow show(Player player, Object id, TextReplacer replacer, int z) {
        return show(player, id, replacer, z, 0, 0);
    }

    /**
     * Two ints mean offsets, while one int (the overload above) means z; three ints mean z plus
     * offsets.
     */
    public VexTextShow show(Player player, Object id, TextReplacer replacer, int offsetX, int offsetY) {
        return show(player, id, replacer, z, offsetX, offsetY);
    }

    public VexTextShow show(Player player, Object id, TextReplacer replacer, int z, int offsetX, int offsetY) {
        return show(player, id, replacer, time, z, offsetX, offsetY);
    }

    public VexTextShow show(Player player, Object id, TextReplacer replacer, int time, int z, int offsetX, int offsetY) {
        String content = getContent();

        // A null replacer keeps the configured content; placeholders are still translated for the
        // player.
        if (replacer != null) {
            content = replacer.replace(content);
        }

        // Replacement runs before placeholder translation, so text a replacer inserts is
        // translated too; the result becomes a single line.
        return new VexTextShow(
                hudKey(id, player),
                getX() + offsetX,
                getY() + offsetY,
                z,
                Arrays.asList(StringUtil.translatePlaceholders(player, content)),
                time,
                getScale()
        );
    }
}
