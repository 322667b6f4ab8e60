/*
 * Builds VexView HUD image shows from an ImageComponent's url, position and size, plus a z layer
 * and display time read from the same config section. Each overload of show fills missing
 * arguments from the stored z and time and zero offsets, all ending in the six-argument form.
 */
package com.weltalin.auction.gui;

import lk.vexview.hud.VexImageShow;

import org.bukkit.entity.Player;

public class ImageShowPanel extends HudComponent {
    ImageComponent settings = new ImageComponent();

    int z;
    int time;

    public long getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getZ() {
        return z;
    }

    public void setZ(int z) {
        this.z = z;
    }

    @Override
    public void configure(BukkitConfig config) {
        settings.configure(config);
        this.time = config.getIntOrDefault("time", 0);
        this.z = config.getIntOrDefault("z", 0);
    }

    public VexImageShow show(Player player, Object id, int z) {
        return show(player, id, z, 0, 0);
    }

    public VexImageShow show(Player player, Object id) {
        return show(player, id, this.z);
    }

    /**
     * Two ints mean offsets, while one int (the overload above) means z; three ints mean z plus
     * offsets.
     */
    public VexImageShow show(Player player, Object id, int offsetX, int offsetY) {
        return show(player, id, this.z, offsetX, offsetY);
    }

    public VexImageShow show(Player player, Object id, int z, int offsetX, int offsetY) {
        return show(player, id, this.time, z, offsetX, offsetY);
    }

    public VexImageShow show(Player player, Object id, int time, int z, int offsetX, int offsetY) {
        // The configured width and height fill both size pairs of the constructor, and offsets add
        // to the configured x and y.
        return new VexImageShow(
                hudKey(id, player),
                settings.getUrl(),
                settings.getX() + offsetX,
                settings.getY() + offsetY,
                z,
                settings.getW(),
                settings.getH(),
                settings.getW(),
                settings.getH(),
                time
        );
    }

}
