// Stand-in for the Bukkit API (Minecraft 1.12 server): plug-ins and event dispatch.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {
	Plugin getPlugin(String name);

	boolean isPluginEnabled(String name);

	/** Calls onDisable, marks the plug-in disabled, drops its listeners and services. */
	void disablePlugin(Plugin plugin);

	void registerEvents(Listener listener, Plugin plugin);

	/** Calls each registered @EventHandler method whose parameter type accepts the event. */
	void callEvent(Event event);
}
