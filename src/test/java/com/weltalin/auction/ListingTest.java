package com.weltalin.auction;

import static com.weltalin.auction.TestServer.item;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.weltalin.auction.gui.Article;
import com.weltalin.auction.gui.ArticleRecord;
import com.weltalin.auction.gui.Auction;
import com.weltalin.auction.gui.AuctionGuiManager;
import com.weltalin.auction.gui.MailCallback;
import com.weltalin.auction.gui.Refreshable;
import com.weltalin.auction.gui.TaskDispatcher;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import lk.vexview.api.VexViewAPI;
import lk.vexview.gui.OpenedVexGui;
import lk.vexview.gui.VexInventoryGui;
import lk.vexview.gui.components.VexButton;
import me.clip.placeholderapi.PlaceholderAPI;
import net.milkbowl.vault.economy.Economy;
import org.black_ixx.playerpoints.PlayerPoints;
import org.black_ixx.playerpoints.PlayerPointsAPI;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_12_R1.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Listing by command and by window, upper limits, placeholders. */
public class ListingTest {
	static Economy eco;
	static PlayerPointsAPI points;

	@BeforeAll
	static void boot() throws Exception {
		TestServer.boot();
		eco = Bukkit.getServicesManager().getRegistration(Economy.class).getProvider();
		points = ((PlayerPoints) Bukkit.getPluginManager().getPlugin("PlayerPoints")).getAPI();
	}

	static CraftPlayer player(String... perms) {
		CraftPlayer p = TestServer.join("lister");
		p.getPermissions().addAll(Arrays.asList(perms));
		return p;
	}

	static void hold(CraftPlayer p, int slot, ItemStack item) {
		p.getInventory().setItem(slot, item);
		p.getInventory().setHeldItemSlot(slot);
	}

	/** The reply to a command or a click that answers at once (the last message, colour codes kept). */
	static String reply(CraftPlayer p, Runnable action) {
		p.getMessages().clear();
		action.run();
		return p.getMessages().isEmpty() ? "" : p.getMessages().get(p.getMessages().size() - 1);
	}

	static String cmd(CraftPlayer p, String words) {
		return reply(p, () -> TestServer.command(p, words));
	}

	static void said(CraftPlayer p, String text) throws InterruptedException {
		TestServer.await(() -> p.getMessages().stream().anyMatch(m -> m.endsWith(text)));
	}

	static List<ArticleRecord> listings(Player p) {
		List<ArticleRecord> mine = new ArrayList<>();
		for (ArticleRecord r : Auction.getAllItems())
			if (r.getHandle().getShelfPlayerUUID().equals(p.getUniqueId().toString()))
				mine.add(r);
		return mine;
	}

	static double coins(Player p) {
		return eco.depositPlayer(p, 0).balance;
	}

	/** Opens the browse window and clicks one of its upper buttons; waits for the window it opens. */
	static void openUpper(CraftPlayer p, String kind) throws InterruptedException {
		String u = p.getUniqueId().toString(), button = "btn-upper-" + kind + "-" + u;
		p.closeInventory();
		TestServer.command(p, "open");
		TestServer.await(() -> has(p, button));
		VexViewAPI.clickButton(p, button);
		String done = kind.equals("item") ? "upper-done-" : "upper-" + kind + "-done-";
		TestServer.await(() -> has(p, done + u));
	}

	@Test
	void handItemListsTheHeldItem() throws Exception {
		CraftPlayer p = player("pxauction.cmditem");
		hold(p, 2, item(Material.DIAMOND_SWORD, 1, "神剑", "稀有之物"));
		long before = System.currentTimeMillis();
		TestServer.command(p, "handitem 100");
		said(p, "上架成功");
		assertTrue(empty(p, 2));
		ArticleRecord r = listings(p).get(0);
		Article a = r.getHandle();
		assertEquals(100, a.getMoney());
		assertEquals(1, a.getAmount());
		assertTrue(a.getTypeSet().containsAll(Arrays.asList("weapon", "named", "rare")), a.getTypeSet().toString());
		assertTrue(a.getShelfTime() >= before + 86400000L && a.getShelfTime() <= System.currentTimeMillis() + 86400000L);
		assertEquals(1, rows("SELECT count(*) FROM auction WHERE player_uuid = '" + p.getUniqueId() + "' AND money = 100"));
	}

	static int rows(String sql) throws Exception {
		try (Connection c = db(); ResultSet rs = c.createStatement().executeQuery(sql)) {
			return rs.getInt(1);
		}
	}

	@Test
	void moneyListsCoinLots() throws Exception {
		CraftPlayer p = player("pxauction.cmdmoney");
		eco.depositPlayer(p, 35000);
		TestServer.command(p, "money 3 200");
		said(p, "上架成功");
		assertEquals(5000, coins(p), 0.001);
		Article a = listings(p).get(0).getHandle();
		assertEquals(3, a.getAmount());
		assertEquals(200, a.getMoney());
		assertEquals("point", a.getCurrency().getId());
		assertTrue(a.getTypeSet().contains("money"), a.getTypeSet().toString());
		// the console lists without a withdrawal
		TestServer.command(Bukkit.getConsoleSender(), "money 2 7771");
		TestServer.await(() -> Auction.getAllItems().stream().anyMatch(r -> r.getHandle().getMoney() == 7771
				&& r.getHandle().getShelfPlayerUUID().equals(Auction.consoleName) && r.getHandle().getAmount() == 2));
	}

	@Test
	void pointListsPoints() throws Exception {
		CraftPlayer p = player("pxauction.cmdpoint");
		points.give(p.getUniqueId(), 50);
		TestServer.command(p, "point 20 600");
		said(p, "上架成功");
		assertEquals(30, points.look(p.getUniqueId()));
		Article a = listings(p).get(0).getHandle();
		assertEquals(20, a.getAmount());
		assertEquals(600, a.getMoney());
		assertTrue(a.getTypeSet().contains("point"), a.getTypeSet().toString());
	}

	@Test
	void checkNamesTheMatchedClassifications() {
		CraftPlayer p = player("pxauction.check");
		hold(p, 0, item(Material.DIAMOND, 1, null, "稀有"));
		String r = cmd(p, "check");
		assertTrue(r.contains("触发列表为: [") && r.contains("ore") && r.contains("rare") && !r.contains("named"), r);
		hold(p, 0, null);
		assertTrue(cmd(p, "check").endsWith("你手上没有物品"));
	}

	@Test
	void sellWindowListsAMovedItem() throws Exception {
		CraftPlayer p = player("pxauction.open", "pxauction.upper.item");
		p.getInventory().setItem(12, item(Material.GOLD_INGOT, 5, null));
		openUpper(p, "item");
		assertTrue(VexViewAPI.moveItem(p, 12, 36));
		assertEquals(sell(p, "30"), "");
		TestServer.await(() -> listings(p).size() == 1);
		assertTrue(empty(p, 12));
		Article a = listings(p).get(0).getHandle();
		assertEquals(5, a.getAmount());
		assertEquals(30, a.getMoney());
		assertEquals(new ItemStack(Material.GOLD_INGOT), a.toItemStack());
		// the browse window is shown again
		TestServer.await(() -> has(p, "btn-upper-item-" + p.getUniqueId()));
	}

	static boolean empty(CraftPlayer p, int slot) {
		return p.getInventory().getItem(slot) == null || p.getInventory().getItem(slot).getType() == Material.AIR;
	}

	@Test
	void moneyWindowListsCoinsAndGoesBack() throws Exception {
		CraftPlayer p = player("pxauction.open", "pxauction.upper.money");
		eco.depositPlayer(p, 20000);
		openUpper(p, "money");
		VexViewAPI.typeText(p, 0, "2");
		VexViewAPI.typeText(p, 1, "99");
		VexViewAPI.clickButton(p, "upper-money-done-" + p.getUniqueId());
		said(p, "上架成功");
		assertEquals(0, coins(p), 0.001);
		assertEquals(2, listings(p).get(0).getHandle().getAmount());
		VexViewAPI.clickButton(p, "upper-money-back-" + p.getUniqueId());
		TestServer.await(() -> has(p, "btn-upper-money-" + p.getUniqueId()));
	}

	@Test
	void pointWindowListsPoints() throws Exception {
		CraftPlayer p = player("pxauction.open", "pxauction.upper.point");
		points.give(p.getUniqueId(), 10);
		openUpper(p, "point");
		VexViewAPI.typeText(p, 0, "10");
		VexViewAPI.typeText(p, 1, "500");
		VexViewAPI.clickButton(p, "upper-point-done-" + p.getUniqueId());
		said(p, "上架成功");
		assertEquals(0, points.look(p.getUniqueId()));
		assertEquals(500, listings(p).get(0).getHandle().getMoney());
		VexViewAPI.clickButton(p, "upper-point-back-" + p.getUniqueId());
		TestServer.await(() -> has(p, "btn-upper-point-" + p.getUniqueId()));
	}

	@Test
	void placeholdersGiveTheCountAndTheLimit() throws Exception {
		CraftPlayer p = player("pxauction.cmditem");
		hold(p, 0, item(Material.APPLE, 3, null));
		TestServer.command(p, "handitem 1");
		TestServer.await(() -> listings(p).size() == 1);
		assertEquals("1/5", PlaceholderAPI.setPlaceholders(p, "%pxauction_upper_amount%/%pxauction_upper_max%"));
	}

	/** Edits config.yml (from -> to), reloads, runs the body, then restores and reloads. */
	static void withConfig(String from, String to, Check body) throws Exception {
		File config = new File(TestServer.plugin.getDataFolder(), "config.yml");
		String original = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
		assertTrue(original.contains(from));
		try {
			Files.write(config.toPath(), original.replace(from, to).getBytes(StandardCharsets.UTF_8));
			reload();
			body.run();
		} finally {
			Files.write(config.toPath(), original.getBytes(StandardCharsets.UTF_8));
			reload();
		}
	}

	interface Check {
		void run() throws Exception;
	}

	static void reload() throws InterruptedException {
		CraftPlayer admin = player("pxauction.reload");
		TestServer.command(admin, "reload");
		AtomicBoolean done = new AtomicBoolean();
		TaskDispatcher.submit(new Refreshable() {
			public void refresh() {
				done.set(true);
			}

			public String getName() {
				return "test";
			}
		});
		TestServer.await(done::get);
	}

	static boolean has(CraftPlayer p, String id) {
		OpenedVexGui open = VexViewAPI.getPlayerCurrentGui(p);
		return open != null && open.getVexGui().getComponents().stream()
				.anyMatch(c -> c instanceof VexButton && id.equals(((VexButton) c).getId()));
	}

	/** Types the fields of the open money or point window and confirms; the reply. */
	static String confirm(CraftPlayer p, String kind, String amount, String price) {
		VexViewAPI.typeText(p, 0, amount);
		VexViewAPI.typeText(p, 1, price);
		return reply(p, () -> VexViewAPI.clickButton(p, "upper-" + kind + "-done-" + p.getUniqueId()));
	}

	static String sell(CraftPlayer p, String price) {
		VexViewAPI.typeText(p, p.getEntityId(), price);
		return reply(p, () -> VexViewAPI.clickButton(p, "upper-done-" + p.getUniqueId()));
	}

	static void refuses(CraftPlayer p, String... wordsAndReplies) {
		for (int i = 0; i < wordsAndReplies.length; i += 2) {
			String r = cmd(p, wordsAndReplies[i]);
			assertTrue(r.endsWith(wordsAndReplies[i + 1]), wordsAndReplies[i] + " -> " + r);
		}
	}

	@Test
	void commandRefusals() throws Exception {
		CraftPlayer p = player("pxauction.cmditem", "pxauction.cmdmoney", "pxauction.cmdpoint");
		hold(p, 0, item(Material.APPLE, 1, null));
		refuses(p, "handitem", "请输入商品单价", "handitem x", "商品单价只能为数字", "handitem 0", "商品单价必须大于0",
				"handitem 100000000", "商品单价不能超过 99,999,999");
		hold(p, 8, item(Material.APPLE, 1, null));
		refuses(p, "handitem 5", "该位置的物品已经被锁定");
		hold(p, 1, null);
		refuses(p, "handitem 5", "你手上没有物品");
		eco.depositPlayer(p, 15000);
		points.give(p.getUniqueId(), 15);
		refuses(p, "money", "请输入要上架金币的件数,每件需要 10,000 金币", "money 1", "请输入商品单价",
				"money x 5", "上架金币数量只能为数字", "money 0 5", "上架金币数量不得小于 1", "money 1 x", "商品单价只能为数字",
				"money 1 0", "价格不得小于 1", "money 1 100000000", "商品单价不能超过 99,999,999",
				"money 300000 5", "上架金币数量过大", "money 2 5", "你的金币数量不足 20,000",
				"point", "请输入需上架点券的数量", "point 10", "请输入点券单价", "point x 500", "需上架点券的数量只能为数字",
				"point 9 500", "上架的点券数量必须大于等于 10", "point 10 x", "点券单价只能为数字", "point 10 499", "点券的单价不能小于 500",
				"point 10 100000000", "点券单价不能超过 99,999,999", "point 20 500", "你的点券数量不足 20");
		assertEquals(15000, coins(p), 0.001);
		assertEquals(15, points.look(p.getUniqueId()));
		assertTrue(listings(p).isEmpty());
		// the player-only commands refuse the console
		List<String> console = new ArrayList<>();
		for (String w : new String[] { "check", "close", "email", "handitem 5" })
			TestServer.command(BrowseTest.console(console), w);
		assertEquals(Collections.nCopies(4, "[拍卖行] 这个指令只能由玩家执行"), console);
	}

	@Test
	void moneyAndPointWindowRefusals() throws Exception {
		CraftPlayer p = player("pxauction.open", "pxauction.upper.money", "pxauction.upper.point");
		eco.depositPlayer(p, 15000);
		points.give(p.getUniqueId(), 15);
		openUpper(p, "money");
		String[][] money = { { "", "5", "请输入需要上架的数量,最终上架数量会 X 10,000" }, { "x", "5", "上架的数量只能为数字,最终上架数量会 X 10,000" },
				{ "1", " ", "请输入商品单价" }, { "0", "5", "上架数量必须大于0" }, { "1", "x", "商品单价只能为数字" }, { "1", "0", "单价必须大于0" },
				{ "1", "100000000", "商品单价不能超过 99,999,999" }, { "300000", "5", "你没有足够的金币,需要 §33000000000金币" },
				{ "2", "5", "你没有足够的金币,需要 §320000金币" } };
		for (String[] c : money)
			assertTrue(confirm(p, "money", c[0], c[1]).endsWith(c[2]), Arrays.toString(c) + " -> " + p.getMessages());
		openUpper(p, "point");
		String[][] point = { { "", "500", "请输入需要上架的点券数量" }, { "x", "500", "上架的点券数量只能为数字" }, { "9", "500", "上架的点券数量不能少于 10" },
				{ "10", "", "请输入点券的单价" }, { "10", "x", "点券单价只能为数字" }, { "10", "499", "点券的单价不能小于 500" },
				{ "10", "100000000", "点券的单价不能超过 99,999,999" }, { "20", "500", "你没有足够的点券,需要 §b20点券" } };
		for (String[] c : point)
			assertTrue(confirm(p, "point", c[0], c[1]).endsWith(c[2]), Arrays.toString(c) + " -> " + p.getMessages());
		assertEquals(15000, coins(p), 0.001);
		assertEquals(15, points.look(p.getUniqueId()));
		assertTrue(listings(p).isEmpty());
	}

	@Test
	void sellWindowRefusalsBlackListLockedSlotAndDrops() throws Exception {
		CraftPlayer p = player("pxauction.open", "pxauction.upper.item");
		p.getInventory().setItem(3, item(Material.BREAD, 2, null, "灵魂绑定"));
		p.getInventory().setItem(8, item(Material.BREAD, 2, null));
		p.getInventory().setItem(12, item(Material.COAL, 4, null));
		openUpper(p, "item");
		assertTrue(sell(p, "5").endsWith("请放入需要上架的物品"));
		assertFalse(VexViewAPI.moveItem(p, 3, 36));
		assertTrue(p.getMessages().get(p.getMessages().size() - 1).endsWith("该物品无法上架拍卖行"));
		assertFalse(VexViewAPI.moveItem(p, 8, 36));
		assertTrue(p.getMessages().get(p.getMessages().size() - 1).endsWith("该位置的物品被锁定"));
		// a tagged copy from the window never spawns when dropped; the plain item does
		ItemStack copy = ((VexInventoryGui) VexViewAPI.getPlayerCurrentGui(p).getVexGui()).getSlotById(12).getItem();
		p.getWorld().dropItem(p.getLocation(), copy);
		assertFalse(TestServer.server.getWorld().getDroppedItems().contains(copy));
		ItemStack plain = item(Material.COAL, 4, "掉落" + p.getName());
		p.getWorld().dropItem(p.getLocation(), plain);
		assertTrue(TestServer.server.getWorld().getDroppedItems().contains(plain));
		assertTrue(VexViewAPI.moveItem(p, 12, 36));
		String[][] cases = { { "", "请输入商品单价" }, { "x", "商品单价只能为数字" }, { "0", "商品单价必须大于 0" }, { "100000000", "商品单价不能超过 99,999,999" } };
		for (String[] c : cases)
			assertTrue(sell(p, c[0]).endsWith(c[1]), Arrays.toString(c) + " -> " + p.getMessages());
		p.getInventory().setItem(12, item(Material.COAL, 3, null));
		assertTrue(sell(p, "5").endsWith("你的物品不对哦"));
		assertEquals(3, p.getInventory().getItem(12).getAmount());
		assertTrue(listings(p).isEmpty());
	}

	@Test
	void upperLimitGroupsAndTheRefusalAtTheLimit() throws Exception {
		withConfig("      amount: 5\n", "      amount: 1\n    big:\n      permission: pxauction.big\n      amount: 3\n"
				+ "    small:\n      permission: pxauction.small\n      amount: 2\n", () -> {
			CraftPlayer p = player("pxauction.cmditem", "pxauction.cmdmoney", "pxauction.cmdpoint", "pxauction.open",
					"pxauction.upper.item", "pxauction.upper.money", "pxauction.upper.point");
			String max = "%pxauction_upper_max%";
			assertEquals("1", PlaceholderAPI.setPlaceholders(p, max));
			CraftPlayer q = player("pxauction.small", "pxauction.big");
			assertEquals("3", PlaceholderAPI.setPlaceholders(q, max));
			q.getPermissions().add("pxauction.vip");
			assertEquals("-1", PlaceholderAPI.setPlaceholders(q, max));
			assertEquals("-1", PlaceholderAPI.setPlaceholders(player("pxauction.admin"), max));
			hold(p, 0, item(Material.APPLE, 1, null));
			TestServer.command(p, "handitem 1");
			TestServer.await(() -> listings(p).size() == 1);
			String limit = "上架商品已经到达上限 1 件";
			eco.depositPlayer(p, 10000);
			points.give(p.getUniqueId(), 10);
			hold(p, 0, item(Material.APPLE, 1, null));
			refuses(p, "handitem 1", limit, "money 1 5", limit, "point 10 500", limit);
			openUpper(p, "money");
			assertTrue(confirm(p, "money", "1", "5").endsWith(limit));
			openUpper(p, "point");
			assertTrue(confirm(p, "point", "10", "500").endsWith(limit));
			openUpper(p, "item");
			VexViewAPI.moveItem(p, 0, 36);
			assertTrue(sell(p, "5").endsWith(limit));
			assertEquals(10000, coins(p), 0.001);
			assertEquals(10, points.look(p.getUniqueId()));
			assertEquals(1, listings(p).size());
		});
	}

	@Test
	void aFailedListingRefundsWhatWasTaken() throws Exception {
		CraftPlayer p = player("pxauction.cmditem", "pxauction.cmdmoney", "pxauction.cmdpoint", "pxauction.open",
				"pxauction.upper.item", "pxauction.upper.money", "pxauction.upper.point");
		try (Connection c = db()) {
			c.createStatement().execute("CREATE TRIGGER refuse_" + p.getName() + " BEFORE INSERT ON auction WHEN NEW.player_name = '"
					+ p.getName() + "' BEGIN SELECT RAISE(IGNORE); END");
		}
		try {
			eco.depositPlayer(p, 10000);
			points.give(p.getUniqueId(), 10);
			ItemStack apple = item(Material.APPLE, 2, "红苹果");
			hold(p, 0, apple.clone());
			for (String w : new String[] { "handitem 1", "money 1 5", "point 10 500" }) {
				p.getMessages().clear();
				TestServer.command(p, w);
				said(p, "上架失败");
			}
			// the windows tell their caller that the listing failed
			List<String> told = Collections.synchronizedList(new ArrayList<>());
			MailCallback caller = new MailCallback() {
				public void onSuccess(Player q) { told.add("success"); }
				public void onFailure(Player q) { told.add("failure"); }
				public void onCancel(Player q) { told.add("cancel"); }
			};
			String u = p.getUniqueId().toString();
			AuctionGuiManager.openUpperMoney(caller, p, 0);
			TestServer.await(() -> has(p, "upper-money-done-" + u));
			confirm(p, "money", "1", "5");
			said(p, "上架失败");
			AuctionGuiManager.openUpperPoint(caller, p, 0);
			TestServer.await(() -> has(p, "upper-point-done-" + u));
			confirm(p, "point", "10", "500");
			said(p, "上架失败");
			AuctionGuiManager.openUpperItem(caller, p, 0);
			TestServer.await(() -> has(p, "upper-done-" + u));
			VexViewAPI.moveItem(p, 0, 36);
			sell(p, "5");
			TestServer.await(() -> apple.equals(p.getInventory().getItem(0)) && told.size() == 3);
			assertEquals(Collections.nCopies(3, "failure"), told);
			assertEquals(10000, coins(p), 0.001);
			assertEquals(10, points.look(p.getUniqueId()));
			assertTrue(listings(p).isEmpty());
		} finally {
			try (Connection c = db()) {
				c.createStatement().execute("DROP TRIGGER refuse_" + p.getName());
			}
		}
	}

	/** A plug-in of the host's whose command whoami keeps who ran it, and whether as op. */
	public static class Whoami extends JavaPlugin {
		static final List<String> ran = Collections.synchronizedList(new ArrayList<>());

		@Override
		public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
			ran.add(sender.getName() + (sender.isOp() ? " op" : ""));
			return true;
		}
	}

	@Test
	void customButtonsRunTheirCommandsAsOpFromTheConsoleOrAsThePlayer() throws Exception {
		File dir = Files.createTempDirectory("whoami").toFile();
		Files.write(new File(dir, "plugin.yml").toPath(), ("name: Whoami\nmain: " + Whoami.class.getName() + "\ncommands:\n  whoami: {}\n").getBytes(StandardCharsets.UTF_8));
		TestServer.server.loadPlugin(dir);
		withConfig("      custom:\n        text:\n", "      custom:\n        button:\n          run: {x: 0, y: 0, w: 9, h: 9, cmds: [\"op:whoami\", \"con:whoami\", whoami]}\n        text:\n", () -> {
			CraftPlayer p = player("pxauction.open", "pxauction.upper.item");
			openUpper(p, "item");
			assertTrue(VexViewAPI.clickButton(p, "custom-0"));
			assertEquals(Arrays.asList(p.getName() + " op", "CONSOLE op", p.getName()), Whoami.ran);
			assertFalse(p.isOp());
		});
	}

	@Test
	void aSellerWhoLeavesAtOnceStillGetsTheLot() throws Exception {
		CraftPlayer p = player("pxauction.cmdmoney");
		eco.depositPlayer(p, 10000);
		TestServer.command(p, "money 1 60");
		TestServer.server.removePlayer(p);
		TestServer.await(() -> listings(p).size() == 1);
		assertEquals(0, coins(p), 0.001);
		assertEquals(1, rows("SELECT count(*) FROM auction WHERE player_uuid = '" + p.getUniqueId() + "' AND money = 60"));
	}

	@Test
	void classificationsNeedEveryFilterAndUnknownFiltersFail() throws Exception {
		withConfig("classification-expression:\n", "classification-expression:\n  both:\n    type: \"_SWORD$\"\n    name: 神\n"
				+ "  ghost:\n    nosuch: x\n  every: {}\n", () -> {
			CraftPlayer p = player("pxauction.check");
			hold(p, 0, item(Material.IRON_SWORD, 1, "神剑"));
			assertEquals(set("weapon", "named", "both", "every"), matched(cmd(p, "check")));
			hold(p, 0, item(Material.IRON_SWORD, 1, "铁剑"));
			assertEquals(set("weapon", "named", "every"), matched(cmd(p, "check")));
			hold(p, 0, item(Material.BREAD, 1, "神面包"));
			assertEquals(set("named", "every"), matched(cmd(p, "check")));
		});
	}

	static Set<String> set(String... s) {
		return new HashSet<>(Arrays.asList(s));
	}

	static Set<String> matched(String reply) {
		String list = reply.substring(reply.indexOf('[', reply.indexOf("触发列表为")) + 1, reply.lastIndexOf(']'));
		return list.isEmpty() ? set() : set(list.split("\\s*,\\s*"));
	}

	/** The cached listing is parsed from the row the insert read back from data.db. */
	@Test
	void aListedItemReadBackKeepsTypeAmountNameAndLore() throws Exception {
		CraftPlayer p = player("pxauction.cmditem");
		hold(p, 0, item(Material.DIAMOND_PICKAXE, 1, "§6开山镐", "§7第一行", "第二行 'quoted' \"x\""));
		TestServer.command(p, "handitem 9");
		TestServer.await(() -> listings(p).size() == 1);
		hold(p, 0, item(Material.ENDER_PEARL, 12, "珍珠", "稀有"));
		TestServer.command(p, "handitem 9");
		TestServer.await(() -> listings(p).size() == 2);
		for (ArticleRecord r : listings(p)) {
			ItemStack back = r.getHandle().toItemStack();
			ItemMeta meta = back.getItemMeta();
			if (back.getType() == Material.DIAMOND_PICKAXE) {
				assertEquals(1, r.getHandle().getAmount());
				assertEquals("§6开山镐", meta.getDisplayName());
				assertEquals(Arrays.asList("§7第一行", "第二行 'quoted' \"x\""), meta.getLore());
			} else {
				assertEquals(Material.ENDER_PEARL, back.getType());
				assertEquals(12, r.getHandle().getAmount());
				assertEquals("珍珠", meta.getDisplayName());
				assertEquals(Arrays.asList("稀有"), meta.getLore());
			}
		}
	}

	static Connection db() throws Exception {
		return DriverManager.getConnection("jdbc:sqlite:" + new File(TestServer.plugin.getDataFolder(), "data.db"));
	}
}
