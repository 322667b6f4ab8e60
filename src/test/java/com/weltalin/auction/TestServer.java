package com.weltalin.auction;

import static org.junit.jupiter.api.Assertions.fail;

import com.weltalin.auction.gui.Auction;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_12_R1.CraftPlayer;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Boots the stand-in server once per test JVM (the plug-in keeps static state) and loads the
 * plug-in from target/classes as a server does. Its licence check refuses, so the tests begin
 * behind the check by calling the start method.
 */
public final class TestServer {
	public static CraftServer server;
	public static PxAuction plugin;
	/** What the console showed while the server enabled the plug-in. */
	public static String enableLog;
	private static int players;

	public static synchronized PxAuction boot() throws Exception {
		if (plugin == null) {
			server = CraftServer.start(Files.createTempDirectory("pxauction").toFile());
			PrintStream out = System.out;
			ByteArrayOutputStream log = new ByteArrayOutputStream();
			System.setOut(new PrintStream(log, true, "UTF-8"));
			try {
				plugin = (PxAuction) server.loadPlugin(new File("target/classes"));
			} finally {
				System.setOut(out);
			}
			enableLog = log.toString("UTF-8");
			plugin.start();
			await(() -> Auction.getState() == Auction.State.NORMAL);
		}
		return plugin;
	}

	/** A new online player with a name of its own. */
	public static synchronized CraftPlayer join(String name) {
		return server.addPlayer(name + (++players));
	}

	/** The sender types /pxauction with these words. */
	public static void command(CommandSender sender, String words) {
		plugin.onCommand(sender, null, "pxauction", words.isEmpty() ? new String[0] : words.split(" "));
	}

	/** An item with this name (or none) and lore. */
	public static ItemStack item(Material type, int amount, String name, String... lore) {
		ItemStack item = new ItemStack(type, amount);
		if (name != null || lore.length > 0) {
			ItemMeta meta = item.getItemMeta();
			if (name != null)
				meta.setDisplayName(name);
			if (lore.length > 0)
				meta.setLore(Arrays.asList(lore));
			item.setItemMeta(meta);
		}
		return item;
	}

	/** Waits up to 10 s for the plug-in's queued tasks to bring the condition about. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			if (condition.getAsBoolean()) {
				return;
			}
		}
		fail("condition not met in time");
	}
}
