/*
 * Small string helpers: joining and splitting with a separator, substring search over a list, and
 * turning & colour codes and PlaceholderAPI placeholders into display text.
 */
package com.weltalin.auction.gui;

import java.util.List;
import java.util.Set;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class StringUtil {
    public static String join(Set<String> list) {
        return join(list, ",");
    }

    public static String join(Set<String> list, String split) {
        // The order follows the set's own iteration order, and an empty set gives an empty string.
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (String s : list) {
            if (i != 0) {
                sb.append(split);
            }
            sb.append(s);
            i++;
        }
        return sb.toString();
    }

    public static Set<String> splitToSet(String line, String split) {
        // split takes a regular expression, so separators such as . or | need escaping, and
        // trailing empty parts are dropped; repeated parts collapse into one entry in the set.
        String[] parts = line.split(split);
        Set<String> result = CollectionFactory.newHashSet();
        for (int i = 0; i < parts.length; i++) {
            result.add(parts[i]);
        }
        return result;
    }
    
    public static boolean containsText(String text, String contains) {
    	return text.contains(contains);
    }
    
    public static boolean containsPartial(List<String> text, String contains) {
    	// An exact element match is checked first; otherwise any element containing the text as a
    	// substring counts.
    	if(text.contains(contains)) {
    		return true;
    	}
    	for(String string : text) {
    		if(containsText(string, contains)) {
    			return true;
    		}
    	}
    	return false;
    }

    public static String join(List<String> list) {
        return join(list, ",");
    }

    public static String join(List<String> list, String split) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i != 0) {
                sb.append(split);
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }

    public static List<String> splitToList(String line, String split) {
        String[] parts = line.split(split);
        List<String> result = CollectionFactory.newArrayList();
        for (int i = 0; i < parts.length; i++) {
            result.add(parts[i]);
        }
        return result;
    }

    public static List<String> translateColors(List<String> text) {
        List<String> loc = CollectionFactory.newArrayList();
        for (String string : text) {
            loc.add(translateColors(string));
        }
        return loc;
    }

    public static String translateColors(String text) {
        // Codes written with & become section-sign colour codes; for example, &c becomes the red
        // code.
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    public static String stripColor(String text) {
        return ChatColor.stripColor(text);
    }

    public static String translatePlaceholders(Player player, String text) {
        // Placeholders are resolved only when PlaceholderAPI is enabled; colour codes are
        // translated either way.
        if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            text = PlaceholderAPI.setPlaceholders(player, text);
        }
        return translateColors(text);
    }

    public static List<String> translatePlaceholders(Player player, List<String> texts) {
        if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            texts = PlaceholderAPI.setPlaceholders(player, texts);
        }
        return translateColors(texts);
    }

}
