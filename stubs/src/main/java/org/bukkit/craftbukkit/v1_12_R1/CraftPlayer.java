// Stand-in for CraftBukkit (Minecraft 1.12 server): an online player, with host-side members for tests.
package org.bukkit.craftbukkit.v1_12_R1;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.PlayerInventory;

public class CraftPlayer implements Player {
	private static final AtomicInteger NEXT_ENTITY_ID = new AtomicInteger(1);
	private static final List<Consumer<Player>> CLOSE_HANDLERS = new CopyOnWriteArrayList<Consumer<Player>>();

	private final CraftServer server;
	private final String name;
	private final UUID uuid;
	private final int entityId = NEXT_ENTITY_ID.getAndIncrement();
	private final Set<String> permissions = ConcurrentHashMap.newKeySet();
	private final List<String> messages = new CopyOnWriteArrayList<String>();
	private final CraftPlayerInventory inventory = new CraftPlayerInventory();
	private final Location location;
	private volatile boolean op;
	volatile boolean online = true;
	private volatile GameMode gameMode = GameMode.SURVIVAL;

	CraftPlayer(CraftServer server, String name) {
		this.server = server;
		this.name = name;
		this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		this.location = new Location(server.getWorld(), 0, 64, 0);
	}

	/** Host side: closeInventory() runs each handler added here (VexView closes the player's window). */
	public static void addCloseHandler(Consumer<Player> handler) {
		CLOSE_HANDLERS.add(handler);
	}

	/** Host side: every message the player received, in order. */
	public List<String> getMessages() {
		return messages;
	}

	/** Host side: the player's permission nodes (add to it); an op has every permission. */
	public Set<String> getPermissions() {
		return permissions;
	}

	/**
	 * Only records the text for getMessages, while CraftBukkit sends it to the player's client.
	 */
	@Override
	public void sendMessage(String message) {
		messages.add(message);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public UUID getUniqueId() {
		return uuid;
	}

	@Override
	public int getEntityId() {
		return entityId;
	}

	/**
	 * Here an op passes every node, while Bukkit denies an op any registered node whose default is
	 * false.
	 */
	@Override
	public boolean hasPermission(String node) {
		return op || permissions.contains(node);
	}

	@Override
	public boolean isOp() {
		return op;
	}

	@Override
	public void setOp(boolean value) {
		op = value;
	}

	@Override
	public boolean isOnline() {
		return online;
	}

	@Override
	public Player getPlayer() {
		return online ? this : null;
	}

	@Override
	public PlayerInventory getInventory() {
		return inventory;
	}

	@Override
	public GameMode getGameMode() {
		return gameMode;
	}

	/**
	 * Just sets the mode, while CraftBukkit first fires a PlayerGameModeChangeEvent, which can
	 * cancel the change.
	 */
	@Override
	public void setGameMode(GameMode mode) {
		gameMode = mode;
	}

	@Override
	public World getWorld() {
		return location.getWorld();
	}

	@Override
	public Location getLocation() {
		return location;
	}

	@Override
	public boolean performCommand(String command) {
		return server.dispatchCommand(this, command);
	}

	/**
	 * Only runs the close handlers, while CraftBukkit also fires an InventoryCloseEvent.
	 */
	@Override
	public void closeInventory() {
		for (Consumer<Player> handler : CLOSE_HANDLERS) {
			handler.accept(this);
		}
	}

	@Override
	public String toString() {
		return "CraftPlayer{name=" + name + "}";
	}
}
