// Stand-in for the VexView API (client window renderer): per player, the open window and the HUD shown,
// plus the host side through which a user's clicks, typing and item moves are delivered.
package lk.vexview.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import lk.vexview.event.VexSlotInteractEvent;
import lk.vexview.gui.OpenedVexGui;
import lk.vexview.gui.VexGui;
import lk.vexview.gui.VexInventoryGui;
import lk.vexview.gui.components.ButtonFunction;
import lk.vexview.gui.components.VexButton;
import lk.vexview.gui.components.VexComponents;
import lk.vexview.gui.components.VexScrollingList;
import lk.vexview.gui.components.VexSlot;
import lk.vexview.gui.components.VexTextField;
import lk.vexview.hud.VexShow;
import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_12_R1.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class VexViewAPI {
	private static final Map<UUID, OpenedVexGui> OPEN = new ConcurrentHashMap<UUID, OpenedVexGui>();
	private static final Map<UUID, Map<String, VexShow>> HUD = new ConcurrentHashMap<UUID, Map<String, VexShow>>();

	static {
		CraftPlayer.addCloseHandler(p -> OPEN.remove(p.getUniqueId()));
	}

	public static void openGui(Player player, VexGui gui) {
		OPEN.put(player.getUniqueId(), new OpenedVexGui(player, gui));
	}

	/** The player's open window, or null. */
	public static OpenedVexGui getPlayerCurrentGui(Player player) {
		return OPEN.get(player.getUniqueId());
	}

	/** Shows the element; one with the same id is replaced. */
	public static void sendHUD(Player player, VexShow show) {
		Map<String, VexShow> shown = HUD.computeIfAbsent(player.getUniqueId(), k -> new LinkedHashMap<String, VexShow>());
		synchronized (shown) {
			shown.put(show.getId(), show);
		}
	}

	public static void removeHUD(Player player, String id) {
		Map<String, VexShow> shown = HUD.get(player.getUniqueId());
		if (shown != null) {
			synchronized (shown) {
				shown.remove(id);
			}
		}
	}

	// ---- host side ----

	/** The HUD elements the player is shown, in the order sent. */
	public static List<VexShow> getHUD(Player player) {
		Map<String, VexShow> shown = HUD.get(player.getUniqueId());
		if (shown == null) {
			return new ArrayList<VexShow>();
		}
		synchronized (shown) {
			return new ArrayList<VexShow>(shown.values());
		}
	}

	/** The user clicks the button with this id in the open window (scrolling lists included); false if none. */
	public static boolean clickButton(Player player, Object id) {
		OpenedVexGui open = OPEN.get(player.getUniqueId());
		if (open == null) {
			return false;
		}
		List<Object> all = new ArrayList<Object>();
		for (VexComponents c : open.getVexGui().getComponents()) {
			all.add(c);
			if (c instanceof VexScrollingList) {
				all.addAll(((VexScrollingList) c).getComponents());
			}
		}
		for (Object c : all) {
			if (c instanceof VexButton && id.equals(((VexButton) c).getId())) {
				ButtonFunction f = ((VexButton) c).getFunction();
				if (f != null) {
					f.run(player);
				}
				return true;
			}
		}
		return false;
	}

	/** The user types text into the field with this id in the open window; false if none. */
	public static boolean typeText(Player player, int fieldId, String text) {
		OpenedVexGui open = OPEN.get(player.getUniqueId());
		VexTextField field = open == null ? null : open.getVexGui().getTextField(fieldId);
		if (field == null) {
			return false;
		}
		field.setTypedText(text);
		return true;
	}

	/**
	 * The user moves the item of slot `from` to slot `to` (swapping with what is there) in the open inventory
	 * window. Fires VexSlotInteractEvent for slot `from`; returns false if cancelled, empty or no such slots.
	 */
	public static boolean moveItem(Player player, int from, int to) {
		OpenedVexGui open = OPEN.get(player.getUniqueId());
		if (open == null || !(open.getVexGui() instanceof VexInventoryGui)) {
			return false;
		}
		VexInventoryGui gui = (VexInventoryGui) open.getVexGui();
		VexSlot source = gui.getSlotById(from), target = gui.getSlotById(to);
		if (source == null || target == null || source.getItem() == null) {
			return false;
		}
		ItemStack item = source.getItem();
		VexSlotInteractEvent event = new VexSlotInteractEvent(player, from, item);
		Bukkit.getPluginManager().callEvent(event);
		if (event.isCancelled()) {
			return false;
		}
		source.setItem(target.getItem());
		target.setItem(item);
		return true;
	}
}
