// Stand-in for the VexView API (client window renderer): fired when a player takes an item from a window slot.
package lk.vexview.event;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class VexSlotInteractEvent extends Event implements Cancellable {
	private final Player player;
	private final int id;
	private final ItemStack item;
	private boolean cancelled;

	public VexSlotInteractEvent(Player player, int id, ItemStack item) {
		this.player = player;
		this.id = id;
		this.item = item;
	}

	public int getId() {
		return id;
	}

	public Player getPlayer() {
		return player;
	}

	public ItemStack getItem() {
		return item;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
