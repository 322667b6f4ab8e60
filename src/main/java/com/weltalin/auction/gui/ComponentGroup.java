/*
 * Holds the optional text, button and image entries of a config section and turns them into
 * VexView components for one player. configure fills the three maps, and buildComponents then
 * creates fresh components from them on each call.
 */
package com.weltalin.auction.gui;

import java.util.List;
import java.util.Map;

import lk.vexview.gui.components.VexComponents;

import org.bukkit.entity.Player;

public class ComponentGroup implements Configurable {
    
    Map<String,TextComponent> texts = CollectionFactory.newHashMap();
    Map<String,CommandButton> buttons = CollectionFactory.newHashMap();
    Map<String,ImageComponent> images =  CollectionFactory.newHashMap();

    @Override
    public void configure(BukkitConfig config) {
        // Clearing first makes a reload replace the earlier entries instead of merging with them,
        // and it drops entries whose keys were removed.
        this.texts.clear();
        this.buttons.clear();
        this.images.clear();
        // Each of the three sections is optional, and a missing section leaves its map empty.
        if (config.isSection("text")) {
            BukkitConfig textsConfig = config.getSubConfig("text");
            for (String key:textsConfig.getKeys(false)) {
                BukkitConfig textConfig = textsConfig.getSubConfig(key);
                TextComponent text = new TextComponent();
                text.configure(textConfig);
                texts.put(key, text);
            }
        }
        if (config.isSection("button")) {
            BukkitConfig buttonsConfig = config.getSubConfig("button");
            for (String key:buttonsConfig.getKeys(false)) {
                BukkitConfig buttonConfig = buttonsConfig.getSubConfig(key);
                CommandButton button = new CommandButton();
                button.configure(buttonConfig);
                buttons.put(key, button);
            }
        }
        if (config.isSection("image")) {
            BukkitConfig imagesConfig = config.getSubConfig("image");
            for (String key:imagesConfig.getKeys(false)) {
                BukkitConfig imageConfig = imagesConfig.getSubConfig(key);
                ImageComponent image = new ImageComponent();
                image.configure(imageConfig);
                images.put(key, image);
            }
        }
    }
    
    /**
     * Images are added first, then buttons, then texts, so the list groups components by kind.
     * Button ids count up from custom-0 on every call, in the map's iteration order, instead of
     * using the config keys; with two buttons the ids are custom-0 and custom-1.
     */
    public List<VexComponents> buildComponents(Player p) {
        List<VexComponents> components = CollectionFactory.newArrayList();
        for (ImageComponent image:images.values()) {
            components.add(image.createImage(p));
        }
        int id = 0;
        for (CommandButton button:buttons.values()) {
            components.add(button.createButton("custom-"+id));
            id++;
        }
        for (TextComponent text:texts.values()) {
            components.add(text.createText(p));
        }
        return components;
    }
    

}
