// Stand-in for CraftBukkit (Minecraft 1.12 server): the world; it keeps the items dropped in it.
package org.bukkit.craftbukkit.v1_12_R1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Item;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.inventory.ItemStack;

public class CraftWorld implements World {
	private final CraftServer server;
	private final String name;
	private final List<ItemStack> dropped = new CopyOnWriteArrayList<ItemStack>();

	CraftWorld(CraftServer server, String name) {
		this.server = server;
		this.name = name;
	}

	/** Host side: the items dropped here whose ItemSpawnEvent was not cancelled. */
	public List<ItemStack> getDroppedItems() {
		return dropped;
	}

	@Override
	public Item dropItem(Location location, ItemStack item) {
		final ItemStack stack = item.clone();
		Item entity = () -> stack;
		ItemSpawnEvent event = new ItemSpawnEvent(entity);
		server.callEvent(event);
		if (!event.isCancelled()) {
			dropped.add(stack);
		}
		return entity;
	}

	@Override
	public String toString() {
		return "CraftWorld{name=" + name + "}";
	}
}
