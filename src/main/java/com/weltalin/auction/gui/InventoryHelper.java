/*
 * Finds, removes and adds items in a player's inventory slots 0 to 35, skipping the slots listed
 * under base.cant-upper-slot unless a caller passes its own list. Two items count as the same when
 * their one-item clones are equal, so type, durability, enchantments and other meta must match
 * while stack size is ignored. Adding fills matching or empty slots in slot order. Any overflow
 * either drops at the player's feet or goes out by mail, and mailed items are dropped only if
 * sending fails.
 */
package com.weltalin.auction.gui;

import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class InventoryHelper {
	/**
	 * 背包中需要忽略的所有格子的序号
	 */
	public static List<Integer> getCantUpperSlots() {
		return ConfigManager.getConfig().getIntegerList("base.cant-upper-slot");
	}

	/**
	 * 从玩家的包中,对比和给定的物品 类型相同的物品,包含种类,耐久,注魔等
	 */
	public static Map<Integer, Integer> findMatchingSlots(Player player, ItemStack item) {
		return findMatchingSlots(player, item, getCantUpperSlots());
	}

	/**
	 * 从玩家的包中,对比和给定的物品 类型相同的物品,包含种类,耐久,注魔等
	 */
	public static Map<Integer, Integer> findMatchingSlots(Player player, ItemStack item, List<Integer> ignores) {
		// The result maps slot index to the stack size found there; it is empty for a null or air
		// item or when nothing matches.
		Map<Integer, Integer> matches = CollectionFactory.newHashMap();
		if (item == null || item.getType() == Material.AIR) {
			return matches;
		}
		// The amount is forced to 1 on a clone, so equals compares only the item kind and meta and
		// the caller's item is left untouched.
		ItemStack temp = item.clone();
		temp.setAmount(1);
		for (int i = 0; i < 36; i++) {
			if(ignores.contains(i)) {
				continue;
			}
			ItemStack loc = player.getInventory().getItem(i);
			if (loc == null || loc.getType() == Material.AIR) {
				continue;
			}
			// The amount is read before the clone is set to 1, so the map holds the real stack
			// size; for example, a slot with 40 matching items maps to 40.
			int amount = loc.getAmount();
			loc = loc.clone();
			loc.setAmount(1);
			if (temp.equals(loc)) {
				matches.put(i, amount);
			}
		}
		return matches;
	}

	/**
	 * 从玩家的背包中减去指定的和给定物品类型相同的商品
	 */
	public static int removeItems(Player player, ItemStack removeItem, int removeAmount) {
		return removeItems(player, removeItem, removeAmount, getCantUpperSlots());
	}

	/**
	 * 从玩家的背包中减去指定的和给定物品类型相同的商品
	 */
	public static int removeItems(Player player, ItemStack removeItem, int removeAmount, List<Integer> ignores) {
		// Returns how many of removeAmount could not be taken, so 0 means all were removed.
		// Example: asking for 50 with 30 in slot 2 and 40 in slot 5 clears slot 2 (20 left), then
		// sets slot 5 to 20 and returns 0.
		ItemStack temp = removeItem.clone();
		temp.setAmount(1);
		int remaining = removeAmount;
		for (int i = 0; i < 36; i++) {
			if(ignores.contains(i)) {
				continue;
			}
			ItemStack item = player.getInventory().getItem(i);
			if (item == null || item.getType() == Material.AIR) {
				continue;
			}
			int amount = item.getAmount();
			ItemStack loc = player.getInventory().getItem(i).clone();
			loc.setAmount(1);
			if (temp.equals(loc)) {
				// A stack that covers the rest gets its amount lowered through setAmount on the
				// stack read from the slot, and the search ends; a smaller stack is replaced with
				// air and its size subtracted.
				if (amount >= remaining) {
					item.setAmount(amount - remaining);
					return 0;
				} else {
					player.getInventory().setItem(i, new ItemStack(Material.AIR));
					remaining -= amount;
				}
			}
		}
		return remaining;
	}

	/**
	 * 给予玩家指定的物品,放不下的掉落在脚下
	 */
	public static void giveItems(Player player, ItemStack... items) {
		giveItems(player, getCantUpperSlots(), items);
	}

	/**
	 * 给予玩家指定的物品,放不下的掉落在脚下
	 */
	public static void giveItems(Player player, List<Integer> ignores, ItemStack... items) {
		List<ItemStack> noGive = CollectionFactory.newArrayList();
		// Each item is spread over the slots from a clone, so the caller's stacks keep their
		// amounts; null, air and non-positive amounts are skipped.
		for (ItemStack item : items) {
			if (item == null || item.getType() == Material.AIR) {
				continue;
			}
			item = item.clone();
			int amount = item.getAmount();
			if (amount <= 0) {
				continue;
			}
			item.setAmount(1);
			for (int i = 0; i < 36; i++) {
				if(ignores.contains(i)) {
					continue;
				}
				PlayerInventory inv = player.getInventory();
				ItemStack loc = inv.getItem(i);
				// An empty slot takes as much as one stack can hold: with 100 items and a max
				// stack of 64 it gets 64, and 36 carry on to later slots.
				if (loc == null || loc.getType() == Material.AIR) {
					loc = item.clone();
					if (loc.getMaxStackSize() >= amount) {
						loc.setAmount(amount);
						amount = 0;
					} else {
						loc.setAmount(loc.getMaxStackSize());
						amount -= loc.getMaxStackSize();
					}
					inv.setItem(i, loc);
				} else {
					loc = loc.clone();
					int pre = loc.getAmount();
					loc.setAmount(1);
					// A matching stack is topped up to its max; for example, 50 of 64 leaves room
					// for 14, so 20 incoming items fill it to 64 and 6 carry on.
					if (item.equals(loc)) {
						ItemStack temp = loc.clone();
						int emAmount = temp.getMaxStackSize() - pre;
						if (emAmount >= amount) {
							temp.setAmount(pre + amount);
							amount = 0;
						} else {
							temp.setAmount(temp.getMaxStackSize());
							amount -= emAmount;
						}
						inv.setItem(i, temp);
					}
				}
				if (amount == 0) {
					break;
				}
			}
			// Whatever did not fit is kept with its real count and dropped after every item has
			// been placed.
			if (amount > 0) {
				item.setAmount(amount);
				noGive.add(item);
			}
		}
		if (noGive.isEmpty()) {
			return;
		}
		for (ItemStack itemStack : noGive) {
			player.getWorld().dropItem(player.getLocation(), itemStack);
		}
	}

	/**
	 * 给予玩家指定的物品,放不下的以邮件的形式发送
	 */
	public static void giveItemsOrSendMail(Player player, String title, List<String> content,
			List<ItemStack> items) {
		giveItemsOrSendMail(player, getCantUpperSlots(), title, content, items.toArray(new ItemStack[items.size()]));
	}

	/**
	 * 给予玩家指定的物品,放不下的以邮件的形式发送
	 */
	public static void giveItemsOrSendMail(Player player, String title, List<String> content, ItemStack... items) {
		giveItemsOrSendMail(player, getCantUpperSlots(), title, content, items);
	}

	/**
	 * 给予玩家指定的物品,放不下的以邮件的形式发送,邮件发送失败时掉落在脚下
	 */
	public static void giveItemsOrSendMail(Player player, List<Integer> ignores, String title, List<String> content,
			ItemStack... items) {
		List<ItemStack> noGive = CollectionFactory.newArrayList();
		for (ItemStack item : items) {
			if (item == null || item.getType() == Material.AIR) {
				continue;
			}
			item = item.clone();
			int amount = item.getAmount();
			if (amount <= 0) {
				continue;
			}
			item.setAmount(1);
			// Placement repeats the loop of giveItems; only the handling of leftovers differs.
			for (int i = 0; i < 36; i++) {
				if(ignores.contains(i)) {
					continue;
				}
				PlayerInventory inv = player.getInventory();
				ItemStack loc = inv.getItem(i);
				if (loc == null || loc.getType() == Material.AIR) {
					loc = item.clone();
					if (loc.getMaxStackSize() >= amount) {
						loc.setAmount(amount);
						amount = 0;
					} else {
						loc.setAmount(loc.getMaxStackSize());
						amount -= loc.getMaxStackSize();
					}
					inv.setItem(i, loc);
				} else {
					loc = loc.clone();
					int pre = loc.getAmount();
					loc.setAmount(1);
					if (item.equals(loc)) {
						ItemStack temp = loc.clone();
						int emAmount = temp.getMaxStackSize() - pre;
						if (emAmount >= amount) {
							temp.setAmount(pre + amount);
							amount = 0;
						} else {
							temp.setAmount(temp.getMaxStackSize());
							amount -= emAmount;
						}
						inv.setItem(i, temp);
					}
				}
				if (amount == 0) {
					break;
				}
			}
			if (amount > 0) {
				item.setAmount(amount);
				noGive.add(item);
			}
		}
		if (noGive.isEmpty()) {
			return;
		}
		// All leftovers go out as one mail. The first callback tells the player their bag was
		// full; the second tells them sending failed and drops the same leftovers at their feet.
		MailManager.sendMail(player.getName(), player.getUniqueId().toString(), title, content, noGive, 0, 0,
				new ActionCallback() {
					@Override
					public void run() {
						MessageUtil.send(player, "背包已满,多余的物品将已邮件的形式发送给您");
					}
				}, new ActionCallback() {
					@Override
					public void run() {
						MessageUtil.send(player, "邮件发送失败,请联系管理员修复,剩余的物品已掉落在地面上,请及时捡取");
						for (ItemStack itemStack : noGive) {
							player.getWorld().dropItem(player.getLocation(), itemStack);
						}
					}
				});
	}

}
