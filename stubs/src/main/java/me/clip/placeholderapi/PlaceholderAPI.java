// Stand-in for PlaceholderAPI (me.clip.placeholderapi): replaces each %identifier_name% by its hook's answer.
package me.clip.placeholderapi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.entity.Player;

public class PlaceholderAPI {
	private static final Pattern PLACEHOLDER = Pattern.compile("%([^%_]+)_([^%]+)%");
	private static final Map<String, PlaceholderHook> hooks = new ConcurrentHashMap<String, PlaceholderHook>();

	/** Returns false when a hook is already registered for that identifier. */
	public static boolean registerPlaceholderHook(String identifier, PlaceholderHook hook) {
		return hooks.putIfAbsent(identifier.toLowerCase(), hook) == null;
	}

	public static String setPlaceholders(Player player, String text) {
		if (text == null)
			return null;
		Matcher m = PLACEHOLDER.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			PlaceholderHook hook = hooks.get(m.group(1).toLowerCase());
			String value = hook == null ? null : hook.onPlaceholderRequest(player, m.group(2));
			m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? m.group() : value));
		}
		return m.appendTail(sb).toString();
	}

	public static List<String> setPlaceholders(Player player, List<String> texts) {
		if (texts == null)
			return null;
		List<String> out = new ArrayList<String>();
		for (String t : texts)
			out.add(setPlaceholders(player, t));
		return out;
	}
}
