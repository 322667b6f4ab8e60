// Stand-in for the Bukkit API (Minecraft 1.12 server): a configuration in YAML (read and written by SnakeYAML).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.MemorySection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.representer.Representer;

public class YamlConfiguration extends FileConfiguration {
	private static Yaml yaml() {
		DumperOptions options = new DumperOptions();
		options.setIndent(2);
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		return new Yaml(new SafeConstructor(new LoaderOptions()), new Representer(options), options);
	}

	/** The file's configuration; an empty one (and a message) when it cannot be read or parsed. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			fill(config, yaml().load(in));
		} catch (IOException | RuntimeException e) {
			// A missing file also prints this message, while Bukkit skips a missing file silently,
			// and errors go to standard output instead of the server's logger.
			System.out.println("Cannot load " + file + ": " + e);
		}
		return config;
	}

	private static void fill(ConfigurationSection section, Object data) {
		if (data instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) data).entrySet()) {
				String key = String.valueOf(e.getKey());
				if (e.getValue() instanceof Map) {
					fill(section.createSection(key), e.getValue());
				} else {
					section.set(key, e.getValue());
				}
			}
		}
	}

	private static Map<String, Object> toMap(MemorySection section) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		for (String key : section.getKeys(false)) {
			Object val = section.get(key);
			out.put(key, val instanceof MemorySection ? toMap((MemorySection) val) : val);
		}
		return out;
	}

	@Override
	public String saveToString() {
		String dump = yaml().dump(toMap(this));
		return dump.equals("{}\n") ? "" : dump;
	}
}
