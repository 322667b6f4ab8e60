/*
 * A static registry of text replacement rules, keyed by each rule's key, that also records the
 * name of the plugin that registered each key. apply passes the text through every rule whose
 * matches returns true.
 */
package com.weltalin.auction.gui;

import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class ReplaceRegistry {

    private static Map<String,ReplaceRule> rules=CollectionFactory.newHashMap();

    private static Map<String,String> pluginNames =CollectionFactory.newHashMap();

    public static void register(Plugin plugin, ReplaceRule replace) {
        String key = replace.getKey();
        // Registering the same key again replaces both the earlier rule and its recorded plugin
        // name.
        rules.put(key,replace);
        pluginNames.put(key,plugin.getName());
    }

    public static String apply(Player p,ItemStack item,String text){
        // Rules run in HashMap iteration order, and each matching rule receives the text produced
        // by the rules before it.
        for (ReplaceRule r : rules.values()) {
            if(r.matches(p,item,text)){
                text=r.replace(p,item,text);
            }
        }
        return text;
    }

}
