// Stand-in for the Bukkit API (Minecraft 1.12 server): base class of a plug-in's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	private String name;
	private File dataFolder;
	private ClassLoader loader;
	private volatile boolean enabled;

	/** Host side: what the server sets before enabling (name, data folder, where resources come from). */
	public final void init(String name, File dataFolder, ClassLoader loader) {
		this.name = name;
		this.dataFolder = dataFolder;
		this.loader = loader;
	}

	/** Host side: marks the plug-in (dis)abled and calls onEnable/onDisable when that changes. */
	public final void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			if (enabled) {
				onEnable();
			} else {
				onDisable();
			}
		}
	}

	@Override
	public final String getName() {
		return name;
	}

	@Override
	public final File getDataFolder() {
		return dataFolder;
	}

	@Override
	public final boolean isEnabled() {
		return enabled;
	}

	@Override
	public void onEnable() {
	}

	@Override
	public void onDisable() {
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	/** The file packed in the plug-in's jar (or classes folder), or null. */
	public InputStream getResource(String filename) {
		URL url = loader instanceof URLClassLoader ? ((URLClassLoader) loader).findResource(filename) : null;
		if (url == null) {
			url = loader.getResource(filename);
		}
		if (url == null) {
			return null;
		}
		try {
			URLConnection connection = url.openConnection();
			connection.setUseCaches(false);
			return connection.getInputStream();
		} catch (IOException e) {
			return null;
		}
	}

	/** Copies the packed file into the data folder (kept as is when it exists and replace is false). */
	public void saveResource(String resourcePath, boolean replace) {
		resourcePath = resourcePath.replace('\\', '/');
		File out = new File(dataFolder, resourcePath);
		try (InputStream in = getResource(resourcePath)) {
			if (in == null) {
				throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found");
			}
			out.getParentFile().mkdirs();
			if (out.exists() && !replace) {
				System.out.println("[" + name + "] Could not save " + out.getName() + " to " + out + " because "
						+ out.getName() + " already exists.");
				return;
			}
			Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			System.out.println("[" + name + "] Could not save " + out.getName() + " to " + out + ": " + e);
		}
	}
}
