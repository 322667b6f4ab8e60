// Stand-in for the Bukkit API (Minecraft 1.12 server): services (e.g. an economy) offered by plug-ins.
package org.bukkit.plugin;

public interface ServicesManager {
	<T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority);

	/** The registration with the highest priority for the service, or null. */
	<T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
}
