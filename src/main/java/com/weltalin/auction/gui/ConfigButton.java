/*
 * Describes one button read from config, with its position and size, two image URLs, a label and
 * optional hover lines, and builds VexButton instances from it. Every createButton overload ends
 * in the four-argument one, which applies the offsets and decides whether to attach hover text.
 */
package com.weltalin.auction.gui;

import java.util.List;

import lk.vexview.gui.components.ButtonFunction;
import lk.vexview.gui.components.VexButton;
import lk.vexview.gui.components.VexHoverText;

import org.bukkit.entity.Player;

public class ConfigButton implements Configurable {
    
    String normalUrl;
    String hoverUrl;
    String label;
    List<String> hoverLines = CollectionFactory.newArrayList();
    SizedPosition layout = new SizedPosition();
    
    
    
    public String getNormalUrl() {
        return normalUrl;
    }
    public void setNormalUrl(String url) {
        this.normalUrl = url;
    }
    public String getHoverUrl() {
        return hoverUrl;
    }
    public void setHoverUrl(String hoverUrl) {
        this.hoverUrl = hoverUrl;
    }
    public String getLabel() {
        return label;
    }
    public void setLabel(String name) {
        this.label = name;
    }
    public List<String> getHoverLines() {
        return hoverLines;
    }
    public void setHoverLines(List<String> hover) {
        this.hoverLines = hover;
    }
    public SizedPosition getLayout() {
        return layout;
    }
    public void setLayout(SizedPosition l) {
        this.layout = l;
    }
    @Override
    public void configure(BukkitConfig config) {
        // The layout reads from the same section as the button's own keys, not from a subsection.
        layout.configure(config);
        // A missing url1, url2 or name becomes an empty string.
        this.normalUrl = config.getStringOrDefault("url1", "");
        this.hoverUrl = config.getStringOrDefault("url2", "");
        this.label = config.getStringOrDefault("name", "");
        this.hoverLines = config.getStringList("hover");
    }
    
    /**
     * Uses a function that does nothing on click; callers such as CommandButton set a real one
     * afterwards.
     */
    public VexButton createButton(Object id,int offsetX,int offsetY) {
        return createButton(id, offsetX, offsetY, new ButtonFunction() {
            
            @Override
            public void run(Player arg) {
            }
        });
    }

    /**
     * The offsets shift the configured position, so layout x 10 with offsetX 5 places the button
     * at x 15, while width and height stay as configured. Hover text is attached only when hover
     * lines exist.
     */
    public VexButton createButton(Object id,int offsetX,int offsetY,ButtonFunction bf) {
        VexButton vb = null;
        if (this.hoverLines.isEmpty()) {
            vb = new VexButton(id, label, normalUrl, hoverUrl, layout.x+offsetX, layout.y+offsetY, layout.w,layout.h, bf);
        } else {
            vb = new VexButton(id, label, normalUrl, hoverUrl, layout.x+offsetX, layout.y+offsetY, layout.w, layout.h, bf,new VexHoverText(hoverLines));
        }
        return vb;
    }
    
    public VexButton createButton(Object id) {
        return createButton(id, new ButtonFunction() {

            @Override
            public void run(Player arg) {
            }
        });
    }

    public VexButton createButton(Object id, ButtonFunction bf) {
        return this.createButton(id,0,0,bf);
    }
}
