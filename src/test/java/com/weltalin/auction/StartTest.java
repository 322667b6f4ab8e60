package com.weltalin.auction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.weltalin.auction.gui.Auction;
import com.weltalin.auction.gui.AuctionScheduler;
import com.weltalin.auction.gui.MailTimers;
import com.weltalin.auction.gui.Refreshable;
import com.weltalin.auction.gui.TaskDispatcher;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.craftbukkit.v1_12_R1.CraftPlayer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Start, usage and reload. */
public class StartTest {
	@BeforeAll
	static void boot() throws Exception {
		TestServer.boot();
	}

	@Test
	void licenceRefusesAndTheStartBehindItJoinsTheParts() throws Exception {
		assertTrue(TestServer.enableLog.contains("插件载入失败!请排查报错!"));
		assertFalse(TestServer.plugin.isEnabled());
		File folder = TestServer.plugin.getDataFolder();
		assertTrue(new File(folder, "config.yml").isFile() && new File(folder, "lang.yml").isFile());
		List<String> tables = new ArrayList<>();
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + new File(folder, "data.db"));
				ResultSet rs = c.createStatement().executeQuery("SELECT name FROM sqlite_master WHERE type = 'table'")) {
			while (rs.next())
				tables.add(rs.getString(1));
		}
		assertTrue(tables.contains("auction") && tables.contains("mail"), tables.toString());
		CraftPlayer player = TestServer.join("starter");
		assertEquals("已上架 0/5", PlaceholderAPI.setPlaceholders(player, "已上架 %pxauction_upper_amount%/%pxauction_upper_max%"));
	}

	@Test
	void usageListsOnlyPermittedSubCommands() {
		CraftPlayer player = TestServer.join("usage");
		player.getPermissions().add("pxauction.open");
		TestServer.command(player, "");
		assertEquals(1, player.getMessages().size());
		assertTrue(player.getMessages().get(0).endsWith("/pxauction open [player] 打开拍卖行主窗口"));
		TestServer.command(player, "reload");
		assertTrue(player.getMessages().get(1).endsWith("你没有权限这么做"));
	}

	@Test
	void reloadReadsTheConfigAgain() throws Exception {
		CraftPlayer player = TestServer.join("reloader");
		player.getPermissions().add("pxauction.reload");
		File config = new File(TestServer.plugin.getDataFolder(), "config.yml");
		String original = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
		try {
			Files.write(config.toPath(), original.replace("amount: 5", "amount: 7").getBytes(StandardCharsets.UTF_8));
			TestServer.command(player, "reload");
			assertTrue(player.getMessages().get(0).endsWith("插件重载完成"));
			assertEquals("7", PlaceholderAPI.setPlaceholders(player, "%pxauction_upper_max%"));
		} finally {
			Files.write(config.toPath(), original.getBytes(StandardCharsets.UTF_8));
			TestServer.command(player, "reload");
			TestServer.await(() -> Auction.getState() == Auction.State.NORMAL);
		}
	}

	static Refreshable task(Runnable body) {
		return new Refreshable() {
			public String getName() {
				return "test";
			}

			public void refresh() {
				body.run();
			}
		};
	}

	@Test
	void disableLetsTheRunningTaskEndAndTheDispatchersStartAgain() throws Exception {
		AtomicInteger step = new AtomicInteger();
		TaskDispatcher.submit(task(() -> {
			step.set(1);
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				return;
			}
			step.set(2);
		}));
		TestServer.await(() -> step.get() == 1);
		TestServer.plugin.onDisable();
		assertEquals(2, step.get());
		TaskDispatcher.submit(task(() -> step.set(3)));
		TaskDispatcher.startAll();
		AuctionScheduler.schedule(true);
		MailTimers.setTimers(true);
		TestServer.await(() -> step.get() == 3);
	}
}
