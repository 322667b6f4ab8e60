// Stand-in for CraftBukkit (Minecraft 1.12 server): the server (also its plug-in and services manager),
// with the host side that loads plug-ins, adds players and runs console commands.
package org.bukkit.craftbukkit.v1_12_R1;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public class CraftServer implements Server, PluginManager, ServicesManager {
	/** The stand-in plug-ins every server starts with: class name, plug-in name. */
	private static final String[][] STAND_IN_PLUGINS = { { "me.clip.placeholderapi.PlaceholderAPIPlugin", "PlaceholderAPI" },
			{ "org.black_ixx.playerpoints.PlayerPoints", "PlayerPoints" }, { "net.milkbowl.vault.Vault", "Vault" } };

	private final File root;
	private final Map<String, JavaPlugin> plugins = Collections.synchronizedMap(new LinkedHashMap<String, JavaPlugin>());
	private final Map<String, PluginCommand> commands = new ConcurrentHashMap<String, PluginCommand>();
	private final List<Handler> handlers = new CopyOnWriteArrayList<Handler>();
	private final List<RegisteredServiceProvider<?>> services = new CopyOnWriteArrayList<RegisteredServiceProvider<?>>();
	private final Map<UUID, CraftPlayer> players = Collections.synchronizedMap(new LinkedHashMap<UUID, CraftPlayer>());
	private final CraftWorld world = new CraftWorld(this, "world");
	private final CommandSender console = new Console();

	private CraftServer(File root) {
		this.root = root;
	}

	/** Host side: a new server in the root folder, set as Bukkit's server, with the stand-in plug-ins enabled. */
	public static CraftServer start(File root) {
		CraftServer server = new CraftServer(root);
		Bukkit.setServer(server);
		for (String[] p : STAND_IN_PLUGINS) {
			try {
				server.addPlugin((JavaPlugin) Class.forName(p[0]).getDeclaredConstructor().newInstance(), p[1]);
			} catch (ClassNotFoundException e) {
				// that stand-in is not there: skip it
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Cannot create " + p[0], e);
			}
		}
		return server;
	}

	/** Host side: loads and enables the plug-in jar (or classes folder) as a server does. */
	public JavaPlugin loadPlugin(File jarOrClassesDir) {
		return loadPlugin(jarOrClassesDir, true);
	}

	/**
	 * Host side: reads plugin.yml (name, main, commands), makes the main class with its no-argument
	 * constructor (class loader parent-first over the host's), gives it its name and data folder
	 * (root/plugins/name), registers its commands, and enables it when enable is true.
	 */
	public JavaPlugin loadPlugin(File jarOrClassesDir, boolean enable) {
		try {
			URLClassLoader loader = new URLClassLoader(new URL[] { jarOrClassesDir.toURI().toURL() },
					CraftServer.class.getClassLoader());
			URL yml = loader.findResource("plugin.yml");
			if (yml == null) {
				throw new IllegalArgumentException("No plugin.yml in " + jarOrClassesDir);
			}
			Map<?, ?> desc;
			try (InputStream in = yml.openStream()) {
				desc = (Map<?, ?>) new Yaml(new SafeConstructor(new LoaderOptions())).load(new InputStreamReader(in, StandardCharsets.UTF_8));
			}
			String name = String.valueOf(desc.get("name"));
			JavaPlugin plugin = Class.forName(String.valueOf(desc.get("main")), true, loader)
					.asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
			plugin.init(name, new File(root, "plugins/" + name), loader);
			plugins.put(name, plugin);
			Object cmds = desc.get("commands");
			if (cmds instanceof Map) {
				for (Map.Entry<?, ?> e : ((Map<?, ?>) cmds).entrySet()) {
					Map<?, ?> c = e.getValue() instanceof Map ? (Map<?, ?>) e.getValue() : Collections.emptyMap();
					PluginCommand command = new PluginCommand(e.getKey().toString(),
							c.get("usage") == null ? null : c.get("usage").toString(), plugin);
					commands.put(command.getName().toLowerCase(Locale.ROOT), command);
					Object aliases = c.get("aliases");
					for (Object alias : aliases instanceof List ? (List<?>) aliases
							: aliases == null ? Collections.emptyList() : Collections.singletonList(aliases)) {
						commands.putIfAbsent(alias.toString().toLowerCase(Locale.ROOT), command);
					}
				}
			}
			if (enable) {
				enable(plugin);
			}
			return plugin;
		} catch (IOException | ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot load plug-in " + jarOrClassesDir, e);
		}
	}

	/** Host side: adds a plug-in made by the host (no plugin.yml; resources from its class loader) and enables it. */
	public void addPlugin(JavaPlugin plugin, String name) {
		plugin.init(name, new File(root, "plugins/" + name), plugin.getClass().getClassLoader());
		plugins.put(name, plugin);
		enable(plugin);
	}

	private void enable(JavaPlugin plugin) {
		System.out.println("[Server] Enabling " + plugin.getName());
		try {
			plugin.setEnabled(true);
		} catch (Throwable e) {
			System.out.println("[Server] Error occurred while enabling " + plugin.getName());
			e.printStackTrace();
		}
	}

	/** Host side: a player joins (online; found by getPlayer and getOnlinePlayers). */
	public CraftPlayer addPlayer(String name) {
		CraftPlayer player = new CraftPlayer(this, name);
		players.put(player.getUniqueId(), player);
		return player;
	}

	/** Host side: the player leaves (its open window closes; it is offline from then on). */
	public void removePlayer(Player player) {
		players.remove(player.getUniqueId());
		player.closeInventory();
		((CraftPlayer) player).online = false;
	}

	/** Host side: the one world, where the players stand. */
	public CraftWorld getWorld() {
		return world;
	}

	// ---- Server

	@Override
	public PluginManager getPluginManager() {
		return this;
	}

	@Override
	public ServicesManager getServicesManager() {
		return this;
	}

	@Override
	public Collection<? extends Player> getOnlinePlayers() {
		synchronized (players) {
			return new ArrayList<CraftPlayer>(players.values());
		}
	}

	@Override
	public Player getPlayer(UUID id) {
		return players.get(id);
	}

	@Override
	public Player getPlayer(String name) {
		for (Player p : getOnlinePlayers()) {
			if (p.getName().equalsIgnoreCase(name)) {
				return p;
			}
		}
		return null;
	}

	@Override
	public CommandSender getConsoleSender() {
		return console;
	}

	/** Runs the plug-in command the line names (first word, no "/"), passing the other words as arguments. */
	@Override
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		String label = words[0].toLowerCase(Locale.ROOT);
		PluginCommand command = commands.get(label);
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		command.execute(sender, label, Arrays.copyOfRange(words, 1, words.length));
		return true;
	}

	// ---- PluginManager

	@Override
	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	@Override
	public boolean isPluginEnabled(String name) {
		Plugin plugin = getPlugin(name);
		return plugin != null && plugin.isEnabled();
	}

	@Override
	public void disablePlugin(Plugin plugin) {
		if (!plugin.isEnabled()) {
			return;
		}
		System.out.println("[Server] Disabling " + plugin.getName());
		try {
			((JavaPlugin) plugin).setEnabled(false);
		} catch (Throwable e) {
			System.out.println("[Server] Error occurred while disabling " + plugin.getName());
			e.printStackTrace();
		}
		for (Handler h : handlers) {
			if (h.plugin == plugin) {
				handlers.remove(h);
			}
		}
		for (RegisteredServiceProvider<?> r : services) {
			if (r.getPlugin() == plugin) {
				services.remove(r);
			}
		}
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		Set<Method> methods = new LinkedHashSet<Method>(Arrays.asList(listener.getClass().getMethods()));
		methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
		for (Method m : methods) {
			if (m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes().length == 1
					&& Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
				m.setAccessible(true);
				handlers.add(new Handler(plugin, listener, m));
			}
		}
	}

	@Override
	public void callEvent(Event event) {
		for (Handler h : handlers) {
			if (h.method.getParameterTypes()[0].isInstance(event)) {
				try {
					h.method.invoke(h.listener, event);
				} catch (InvocationTargetException | IllegalAccessException e) {
					System.out.println("[Server] Could not pass event " + event.getClass().getSimpleName() + " to "
							+ h.plugin.getName());
					(e instanceof InvocationTargetException ? e.getCause() : e).printStackTrace();
				}
			}
		}
	}

	// ---- ServicesManager

	@Override
	public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
		services.add(new RegisteredServiceProvider<T>(service, provider, priority, plugin));
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		RegisteredServiceProvider<T> best = null;
		for (RegisteredServiceProvider<?> r : services) {
			if (r.getService() == service && (best == null || r.getPriority().compareTo(best.getPriority()) > 0)) {
				best = (RegisteredServiceProvider<T>) r;
			}
		}
		return best;
	}

	/**
	 * The README's start: java ... CraftServer [plugin.jar ...]. The server folder is the current one, or
	 * the system property server.root. Console commands are read from standard input (leading "/"
	 * optional) until "stop" or the end of input; then the plug-ins are disabled.
	 */
	public static void main(String[] args) throws IOException {
		CraftServer server = start(new File(System.getProperty("server.root", ".")));
		for (String jar : args) {
			server.loadPlugin(new File(jar));
		}
		System.out.println("[Server] Done. Type a command, or \"stop\".");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			line = line.trim();
			if (line.startsWith("/")) {
				line = line.substring(1);
			}
			if (line.equals("stop")) {
				break;
			}
			if (!line.isEmpty()) {
				try {
					server.dispatchCommand(server.console, line);
				} catch (Throwable e) {
					System.out.println("[Server] An internal error occurred while running: " + line);
					e.printStackTrace();
				}
			}
		}
		List<JavaPlugin> loaded = new ArrayList<JavaPlugin>(server.plugins.values());
		Collections.reverse(loaded);
		for (JavaPlugin plugin : loaded) {
			server.disablePlugin(plugin);
		}
		System.exit(0);
	}

	private static final class Handler {
		final Plugin plugin;
		final Object listener;
		final Method method;

		Handler(Plugin plugin, Object listener, Method method) {
			this.plugin = plugin;
			this.listener = listener;
			this.method = method;
		}
	}

	/** The server console: prints what it is sent (colour codes stripped) and may do anything. */
	private static final class Console implements CommandSender {
		@Override
		public void sendMessage(String message) {
			System.out.println(ChatColor.stripColor(message));
		}

		@Override
		public String getName() {
			return "CONSOLE";
		}

		@Override
		public boolean hasPermission(String name) {
			return true;
		}

		@Override
		public boolean isOp() {
			return true;
		}

		@Override
		public void setOp(boolean value) {
			throw new UnsupportedOperationException("Cannot change operator status of server console");
		}
	}
}
