// Stand-in for the Bukkit API (Minecraft 1.12 server): a configuration section kept as a map in memory.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {
	protected final Map<String, Object> map = new LinkedHashMap<String, Object>();

	@Override
	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<String>();
		for (Map.Entry<String, Object> e : map.entrySet()) {
			keys.add(e.getKey());
			if (deep && e.getValue() instanceof ConfigurationSection) {
				for (String sub : ((ConfigurationSection) e.getValue()).getKeys(true)) {
					keys.add(e.getKey() + "." + sub);
				}
			}
		}
		return keys;
	}

	@Override
	public boolean contains(String path) {
		return get(path) != null;
	}

	/**
	 * There are no defaults here, so a missing path gives null, while Bukkit's get(path) falls
	 * back to the value in the root configuration's defaults.
	 */
	@Override
	public Object get(String path) {
		if (path.isEmpty()) {
			return this;
		}
		int dot = path.indexOf('.');
		if (dot < 0) {
			return map.get(path);
		}
		Object section = map.get(path.substring(0, dot));
		return section instanceof ConfigurationSection ? ((ConfigurationSection) section).get(path.substring(dot + 1)) : null;
	}

	@Override
	public void set(String path, Object value) {
		int dot = path.indexOf('.');
		if (dot >= 0) {
			String key = path.substring(0, dot);
			Object section = map.get(key);
			if (!(section instanceof ConfigurationSection)) {
				if (value == null) {
					return;
				}
				section = createSection(key);
			}
			((ConfigurationSection) section).set(path.substring(dot + 1), value);
		} else if (value == null) {
			map.remove(path);
		} else {
			map.put(path, value);
		}
	}

	@Override
	public ConfigurationSection createSection(String path) {
		MemorySection section = new MemorySection();
		set(path, section);
		return section;
	}

	@Override
	public ConfigurationSection getConfigurationSection(String path) {
		Object val = get(path);
		return val instanceof ConfigurationSection ? (ConfigurationSection) val : null;
	}

	@Override
	public boolean isConfigurationSection(String path) {
		return get(path) instanceof ConfigurationSection;
	}

	@Override
	public String getString(String path, String def) {
		Object val = get(path);
		return val != null ? val.toString() : def;
	}

	@Override
	public boolean isString(String path) {
		return get(path) instanceof String;
	}

	@Override
	public int getInt(String path) {
		return getInt(path, 0);
	}

	@Override
	public int getInt(String path, int def) {
		Object val = get(path);
		return val instanceof Number ? ((Number) val).intValue() : def;
	}

	@Override
	public boolean isInt(String path) {
		return get(path) instanceof Integer;
	}

	@Override
	public boolean getBoolean(String path, boolean def) {
		Object val = get(path);
		return val instanceof Boolean ? (Boolean) val : def;
	}

	@Override
	public boolean isBoolean(String path) {
		return get(path) instanceof Boolean;
	}

	@Override
	public double getDouble(String path, double def) {
		Object val = get(path);
		return val instanceof Number ? ((Number) val).doubleValue() : def;
	}

	@Override
	public boolean isDouble(String path) {
		return get(path) instanceof Double;
	}

	@Override
	public long getLong(String path) {
		return getLong(path, 0L);
	}

	@Override
	public long getLong(String path, long def) {
		Object val = get(path);
		return val instanceof Number ? ((Number) val).longValue() : def;
	}

	@Override
	public boolean isLong(String path) {
		return get(path) instanceof Long;
	}

	@Override
	public List<?> getList(String path) {
		Object val = get(path);
		return val instanceof List ? (List<?>) val : null;
	}

	@Override
	public boolean isList(String path) {
		return get(path) instanceof List;
	}

	/** The list's strings, numbers and booleans as text; empty when there is no list. */
	@Override
	public List<String> getStringList(String path) {
		List<String> result = new ArrayList<String>();
		List<?> list = getList(path);
		if (list != null) {
			for (Object o : list) {
				if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) {
					result.add(String.valueOf(o));
				}
			}
		}
		return result;
	}

	/** The list's numbers (and texts that parse as whole numbers); empty when there is no list. */
	@Override
	public List<Integer> getIntegerList(String path) {
		List<Integer> result = new ArrayList<Integer>();
		List<?> list = getList(path);
		if (list != null) {
			// A Character entry is left out here, whereas Bukkit adds its character code as the
			// number.
			for (Object o : list) {
				if (o instanceof Number) {
					result.add(((Number) o).intValue());
				} else if (o instanceof String) {
					try {
						result.add(Integer.valueOf((String) o));
					} catch (NumberFormatException e) {
						// not a number: left out
					}
				}
			}
		}
		return result;
	}

	@Override
	public List<Map<?, ?>> getMapList(String path) {
		List<Map<?, ?>> result = new ArrayList<Map<?, ?>>();
		List<?> list = getList(path);
		if (list != null) {
			for (Object o : list) {
				if (o instanceof Map) {
					result.add((Map<?, ?>) o);
				}
			}
		}
		return result;
	}

	/**
	 * Prints the map's contents, unlike Bukkit, which prints the section's path and the root's
	 * class name.
	 */
	@Override
	public String toString() {
		return getClass().getSimpleName() + map;
	}
}
