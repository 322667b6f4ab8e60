// Stand-in for the Bukkit API (Minecraft 1.12 server): a section of a configuration, addressed by dotted paths.
package org.bukkit.configuration;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ConfigurationSection {
	/** The keys of this section; deep adds the paths below them ("a", "a.b", ...). */
	Set<String> getKeys(boolean deep);

	boolean contains(String path);

	Object get(String path);

	/** Sets the value (null removes it), creating the sections on the way. */
	void set(String path, Object value);

	ConfigurationSection createSection(String path);

	ConfigurationSection getConfigurationSection(String path);

	boolean isConfigurationSection(String path);

	String getString(String path, String def);

	boolean isString(String path);

	int getInt(String path);

	int getInt(String path, int def);

	boolean isInt(String path);

	boolean getBoolean(String path, boolean def);

	boolean isBoolean(String path);

	double getDouble(String path, double def);

	boolean isDouble(String path);

	long getLong(String path);

	long getLong(String path, long def);

	boolean isLong(String path);

	List<?> getList(String path);

	boolean isList(String path);

	List<String> getStringList(String path);

	List<Integer> getIntegerList(String path);

	List<Map<?, ?>> getMapList(String path);
}
