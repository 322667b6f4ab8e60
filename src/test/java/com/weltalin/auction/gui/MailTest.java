package com.weltalin.auction.gui;

import static com.weltalin.auction.TestServer.item;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.weltalin.auction.TestServer;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import lk.vexview.api.VexViewAPI;
import lk.vexview.gui.OpenedVexGui;
import lk.vexview.gui.components.VexButton;
import lk.vexview.gui.components.VexComponents;
import lk.vexview.gui.components.VexScrollingList;
import lk.vexview.gui.components.VexSlot;
import lk.vexview.gui.components.VexText;
import lk.vexview.hud.VexShow;
import lk.vexview.hud.VexTextShow;

import net.milkbowl.vault.economy.Economy;

import org.black_ixx.playerpoints.PlayerPoints;
import org.black_ixx.playerpoints.PlayerPointsAPI;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_12_R1.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Mail, and the rules it rests on. */
public class MailTest {
	static Economy eco;

	@BeforeAll
	static void boot() throws Exception {
		TestServer.boot();
		eco = Bukkit.getServicesManager().getRegistration(Economy.class).getProvider();
	}

	@Test
	void mailIsSentForProceedsReturnsRefundsAndOverflow() throws Exception {
		CraftPlayer seller = TestServer.join("mseller"), buyer = TestServer.join("mbuyer");
		Auction.upperItem(seller, item(Material.DIAMOND, 5, "J24钻石"), 100, null, null);
		ArticleRecord[] listing = {null};
		TestServer.await(() -> (listing[0] = listing(seller)) != null);
		TestServer.server.removePlayer(seller);
		eco.depositPlayer(buyer, 1000);
		fill(buyer, 0);
		Auction.purchase(null, buyer, listing[0], 2);
		AuctionRecord overflow = mail(buyer, "[系统] 你的背包满了,请及时清理");
		assertEquals(Arrays.asList(item(Material.DIAMOND, 2, "J24钻石")), overflow.getData().getItems());
		assertTrue(balance(buyer, 800));
		Auction.lowerShelf(Bukkit.getConsoleSender(), listing[0]);
		AuctionRecord proceeds = mail(seller, "[系统] 你的商品被拍下"), returned = mail(seller, "[系统] 你上架的物品已经下架");
		assertEquals(190, proceeds.getData().getMoney());
		assertEquals(Arrays.asList(item(Material.DIAMOND, 3, "J24钻石")), returned.getData().getItems());
		assertTrue(returned.getData().getContent().get(0).contains("剩余 3 件"));
		assertEquals(Arrays.asList(0, 0, "[系统] 你的商品被拍下"), Arrays.asList(row(proceeds)).subList(0, 3));
		PointHandler.getInstance().sendMail(buyer.getName(), id(buyer), "J24退款", Arrays.asList("上架失败"), 30, null, null);
		assertEquals(30, mail(buyer, "J24退款").getData().getPoint());
	}

	@Test
	void mailboxListsMarksReadOpensAndDeletesRead() throws Exception {
		CraftPlayer p = player("box");
		AuctionRecord plain = send(p, "J25无附件", items(), 0, 0);
		send(p, "J25金币", items(), 5, 0);
		TestServer.command(p, "email");
		TestServer.await(() -> texts(p).contains("未读: 2 总数: 2"));
		int row = texts(p).indexOf("1. J25无附件") >= 0 ? 0 : 1;
		assertTrue(texts(p).contains((2 - row) + ". J25金币"), texts(p).toString());
		VexViewAPI.clickButton(p, row + "-" + id(p));
		TestServer.await(() -> button(p, "email-one-back-" + id(p)) && row(plain)[0].equals(1));
		assertTrue(texts(p).contains("J25无附件"));
		VexViewAPI.clickButton(p, "email-one-back-" + id(p));
		TestServer.await(() -> texts(p).contains("未读: 1 总数: 2"));
		VexViewAPI.clickButton(p, "delete-read-" + id(p));
		TestServer.await(() -> texts(p).contains("未读: 1 总数: 1") && row(plain)[0].equals(2));
		assertTrue(p.getMessages().get(p.getMessages().size() - 1).endsWith("邮件删除成功 J25无附件"));
	}

	@Test
	void mailWindowShowsExtractsDeletesAndGoesBack() throws Exception {
		CraftPlayer p = player("window");
		MailManager.sendMail(p.getName(), id(p), "J26附件", Arrays.asList("你好"), items(item(Material.DIAMOND, 2, "J26钻石")), 50, 7, null, null);
		AuctionRecord r = mail(p, "J26附件");
		TestServer.command(p, "email");
		TestServer.await(() -> button(p, "0-" + id(p)));
		VexViewAPI.clickButton(p, "0-" + id(p));
		TestServer.await(() -> button(p, "email-take-out-" + id(p)));
		String date = TimeSortUtil.formatDate(r.getData().getSendTime());
		assertTrue(texts(p).containsAll(Arrays.asList("J26附件", "发件人: §d系统", date, "你好", "金币: 50", "点券: 7")), texts(p).toString());
		assertEquals(item(Material.DIAMOND, 2, "J26钻石"), slot(p, 0));
		assertFalse(VexViewAPI.clickButton(p, "email-delete-" + id(p)));
		VexViewAPI.clickButton(p, "email-take-out-" + id(p));
		TestServer.await(() -> button(p, "email-delete-" + id(p)));
		assertEquals(item(Material.DIAMOND, 2, "J26钻石"), p.getInventory().getItem(0));
		assertTrue(balance(p, 50));
		assertEquals(7, points().look(p.getUniqueId()));
		assertTrue(texts(p).containsAll(Arrays.asList("金币: 0", "点券: 0")) && slot(p, 0) == null);
		VexViewAPI.clickButton(p, "email-one-back-" + id(p));
		TestServer.await(() -> texts(p).contains("未读: 0 总数: 1"));
		VexViewAPI.clickButton(p, "0-" + id(p));
		TestServer.await(() -> button(p, "email-delete-" + id(p)));
		VexViewAPI.clickButton(p, "email-delete-" + id(p));
		TestServer.await(() -> texts(p).contains("未读: 0 总数: 0") && row(r)[0].equals(2));
		// the content scrolls over each of its lines: 10 short ones and one of 30 characters (3 of 14)
		List<String> lines = new ArrayList<>(Collections.nCopies(10, "短行"));
		lines.add(String.join("", Collections.nCopies(30, "长")));
		MailManager.sendMail(p.getName(), id(p), "J26长文", lines, items(), 0, 0, null, null);
		mail(p, "J26长文");
		TestServer.command(p, "email");
		TestServer.await(() -> button(p, "0-" + id(p)));
		VexViewAPI.clickButton(p, "0-" + id(p));
		TestServer.await(() -> texts(p).contains("J26长文"));
		VexScrollingList content = (VexScrollingList) VexViewAPI.getPlayerCurrentGui(p).getVexGui().getComponents().stream().filter(c -> c instanceof VexScrollingList).findFirst().get();
		assertEquals(13 * 12 + 4, content.getFullHeight());
	}

	@Test
	void unreadIconOnTheTimer() throws Exception {
		CraftPlayer p = player("icon"), none = player("noicon");
		send(p, "J27", items(), 0, 0);
		TestServer.await(() -> hud(p).size() == 2);
		assertEquals(Arrays.asList("hub-email-icon-" + id(p), "hub-email-amount-" + id(p)), Arrays.asList(hud(p).get(0).getId(), hud(p).get(1).getId()));
		assertEquals(Arrays.asList("1"), ((VexTextShow) hud(p).get(1)).getText());
		assertTrue(hud(none).isEmpty());
	}

	@Test
	void changedRowsReachTheCacheOnTheTimer() throws Exception {
		CraftPlayer p = player("sync");
		AuctionRecord changed = send(p, "J28改前", items(), 0, 0), deleted = send(p, "J28删除", items(), 0, 0);
		sql("UPDATE mail SET title = 'J28改后', status = 1, update_time = ? WHERE id = ?", System.currentTimeMillis(), key(changed));
		sql("UPDATE mail SET status = 2, update_time = ? WHERE id = ?", System.currentTimeMillis(), key(deleted));
		for (int status = 0; status < 3; status += 2)
			sql("INSERT INTO mail (player_uuid, title, content, additional, send_time, update_time, status, take_out) VALUES (?, ?, '[]', '{}', 0, ?, ?, 1)",
					id(p), "J28新" + status, System.currentTimeMillis(), status);
		// merge: the changed row updated in place, the deleted row gone, a new row in unless deleted
		TestServer.await(() -> cached(p).size() == 2 && "J28改后".equals(changed.getData().getTitle()));
		assertTrue(cached(p).contains(changed) && mail(p, "J28新0") != null);
		assertEquals(MailData.ReadStatus.ALREADY_READ, changed.getData().getStatus());
	}

	@Test
	void closeClosesTheWindow() throws Exception {
		CraftPlayer p = player("close");
		p.getPermissions().add("pxauction.close");
		TestServer.command(p, "email");
		TestServer.await(() -> VexViewAPI.getPlayerCurrentGui(p) != null);
		TestServer.command(p, "close");
		assertNull(VexViewAPI.getPlayerCurrentGui(p));
	}

	@Test
	void mailWithoutAttachmentsIsStoredAsTakenOutAndItemsReadBackIntact() throws Exception {
		CraftPlayer p = player("stored");
		AuctionRecord plain = send(p, "无附件", items(), 0, 0), points = send(p, "只有点券", items(), 0, 1);
		assertEquals(1, row(plain)[1]);
		assertEquals(0, row(points)[1]);
		MailManager.extractAttachments(p, plain, null, null);
		assertTrue(last(p).endsWith("附件已经取出过了"));
		List<ItemStack> sent = items(item(Material.DIAMOND_SWORD, 1, "§c屠龙刀", "锋利", "§7绑定"), item(Material.BREAD, 12, "面包"));
		AuctionRecord r = send(p, "物品", sent, 0, 0);
		assertEquals(sent, r.getData().getItems());
		ItemMeta meta = r.getData().getItems().get(0).getItemMeta();
		assertEquals(Arrays.asList("锋利", "§7绑定"), meta.getLore());
		assertEquals("§c屠龙刀", meta.getDisplayName());
	}

	@Test
	void extractPaysOnceAndDropsTheOverflowAtTheFeet() throws Exception {
		CraftPlayer p = player("extract");
		fill(p, 1);
		AuctionRecord r = send(p, "提取", items(item(Material.DIAMOND, 64, "溢出钻石"), item(Material.DIAMOND, 10, "溢出钻石")), 20, 3);
		MailManager.extractAttachments(p, r, null, null);
		MailManager.extractAttachments(p, r, null, null);
		TestServer.await(() -> p.getMessages().size() == 2);
		assertTrue(p.getMessages().get(0).endsWith("附件取出成功") && p.getMessages().get(1).endsWith("附件已经取出过了"), p.getMessages().toString());
		assertEquals(item(Material.DIAMOND, 64, "溢出钻石"), p.getInventory().getItem(35));
		int drops = 0;
		for (ItemStack drop : TestServer.server.getWorld().getDroppedItems())
			drops += drop.isSimilar(item(Material.DIAMOND, 1, "溢出钻石")) ? drop.getAmount() : 0;
		assertEquals(10, drops);
		assertTrue(balance(p, 20));
		assertEquals(3, points().look(p.getUniqueId()));
		assertEquals(1, row(r)[1]);
	}

	@Test
	void markReadAndDeleteOnlyTouchTheRightMail() throws Exception {
		CraftPlayer p = player("delete");
		AuctionRecord withMoney = send(p, "有附件", items(), 5, 0), unread = send(p, "未读", items(), 0, 0), read = send(p, "已读", items(), 0, 0);
		MailManager.markRead(p, withMoney);
		MailManager.markRead(p, read);
		TestServer.await(() -> row(read)[0].equals(1) && row(withMoney)[0].equals(1));
		Object stamp = row(read)[3];
		MailManager.markRead(p, read);
		MailManager.deleteMail(p, unread, null);
		flush();
		assertEquals(stamp, row(read)[3]);
		assertEquals(0, row(unread)[0]);
		TestServer.command(p, "email");
		TestServer.await(() -> texts(p).contains("未读: 1 总数: 3"));
		VexViewAPI.clickButton(p, "delete-read-" + id(p));
		TestServer.await(() -> texts(p).contains("未读: 1 总数: 2"));
		assertEquals(Arrays.asList(1, 0, 2), Arrays.asList(row(withMoney)[0], row(unread)[0], row(read)[0]));
		MailManager.deleteMail(p, read, null);
		assertTrue(last(p).endsWith("该邮件已经删除了"));
	}

	@Test
	void writesCompareAndSetOnUpdateTimeWhenTheRowChangedElsewhere() throws Exception {
		CraftPlayer p = player("cas");
		AuctionRecord taken = send(p, "别处取出", items(), 10, 0), raised = send(p, "别处加钱", items(), 10, 0), renamed = send(p, "别处改名", items(), 0, 0), gone = send(p, "别处删除", items(), 0, 0);
		MailManager.markRead(p, gone);
		TestServer.await(() -> row(gone)[0].equals(1));
		long later = System.currentTimeMillis() + 60000;
		sql("UPDATE mail SET take_out = 1, update_time = ? WHERE id = ?", later, key(taken));
		sql("UPDATE mail SET additional = '{\"money\":15}', update_time = ? WHERE id = ?", later, key(raised));
		sql("UPDATE mail SET title = '改后', update_time = ? WHERE id = ?", later, key(renamed));
		sql("UPDATE mail SET status = 2, update_time = ? WHERE id = ?", later, key(gone));
		MailManager.extractAttachments(p, taken, null, null);
		TestServer.await(() -> last(p).endsWith("附件已经取出过了"));
		assertTrue(balance(p, 0) && taken.getData().getTakeOut() == MailData.TakeOutStatus.OUT);
		MailManager.extractAttachments(p, raised, null, null);
		TestServer.await(() -> last(p).endsWith("附件取出成功"));
		assertTrue(balance(p, 15));
		MailManager.markRead(p, renamed);
		TestServer.await(() -> row(renamed)[0].equals(1));
		assertEquals("改后", renamed.getData().getTitle());
		assertEquals(MailData.ReadStatus.ALREADY_READ, renamed.getData().getStatus());
		MailManager.deleteMail(p, gone, null);
		TestServer.await(() -> last(p).endsWith("该邮件已经被删除了"));
		assertFalse(cached(p).contains(gone));
	}

	@Test
	void unreadCountAndHudOnlyInSurvivalOrAdventureWithUnreadMail() throws Exception {
		CraftPlayer p = player("hud"), readOnly = player("hudread");
		send(p, "一", items(), 0, 0);
		send(p, "二", items(), 0, 0);
		AuctionRecord read = send(p, "三", items(), 0, 0), other = send(readOnly, "四", items(), 0, 0);
		MailManager.markRead(p, read);
		MailManager.markRead(readOnly, other);
		flush();
		assertEquals(Arrays.asList(2, 0), on(TaskDispatcher.TaskType.EMAIL, () -> Arrays.asList(MailManager.countUnread(p), MailManager.countUnread(readOnly))));
		// on the icon timer's own dispatcher, so a tick cannot come between
		for (GameMode mode : GameMode.values()) {
			List<VexShow> shown = on(TaskDispatcher.TaskType.AUCTION, () -> {
				p.setGameMode(mode);
				new EmailHudNotifier(p).showHud();
				return hud(p);
			});
			boolean survival = mode == GameMode.SURVIVAL || mode == GameMode.ADVENTURE;
			assertEquals(survival ? Arrays.asList("2") : null, shown.isEmpty() ? null : ((VexTextShow) shown.get(1)).getText(), mode.name());
		}
		assertTrue(on(TaskDispatcher.TaskType.AUCTION, () -> {
			new EmailHudNotifier(readOnly).showHud();
			return hud(readOnly);
		}).isEmpty());
	}

	// ---- helpers ----

	static CraftPlayer player(String name) {
		CraftPlayer p = TestServer.join(name);
		p.getPermissions().add("pxauction.email");
		return p;
	}

	static String id(Player p) {
		return p.getUniqueId().toString();
	}

	static List<ItemStack> items(ItemStack... items) {
		return new ArrayList<>(Arrays.asList(items));
	}

	/** Fills the inventory with stone, leaving `free` slots empty at its end. */
	static void fill(Player p, int free) {
		for (int i = 0; i < 36 - free; i++)
			p.getInventory().setItem(i, new ItemStack(Material.STONE, 64));
	}

	/** The player has exactly this many coins. */
	static boolean balance(Player p, int coins) {
		return eco.has(p, coins) && !eco.has(p, coins + 1);
	}

	static PlayerPointsAPI points() {
		return ((PlayerPoints) Bukkit.getPluginManager().getPlugin("PlayerPoints")).getAPI();
	}

	static ArticleRecord listing(Player seller) {
		for (ArticleRecord r : Auction.getAllItems())
			if (r.getHandle().getShelfPlayerUUID().equals(id(seller)))
				return r;
		return null;
	}

	static AuctionRecord send(Player p, String title, List<ItemStack> items, int money, int point) throws InterruptedException {
		MailManager.sendMail(p.getName(), id(p), title, Arrays.asList(title + "的内容"), items, money, point, null, null);
		return mail(p, title);
	}

	/** Awaits the player's cached mail with this title. */
	static AuctionRecord mail(Player p, String title) throws InterruptedException {
		AuctionRecord[] found = {null};
		TestServer.await(() -> {
			for (AuctionRecord r : cached(p))
				if (r.getData().getTitle().equals(title))
					found[0] = r;
			return found[0] != null;
		});
		return found[0];
	}

	/** The player's cached mail, read on the email dispatcher (the thread that changes it). */
	static List<AuctionRecord> cached(Player p) {
		return on(TaskDispatcher.TaskType.EMAIL, () -> MailManager.listMails(p));
	}

	static String last(CraftPlayer p) {
		List<String> m = p.getMessages();
		return m.isEmpty() ? "" : m.get(m.size() - 1);
	}

	/** Awaits every task queued on the email dispatcher so far. */
	static void flush() {
		on(TaskDispatcher.TaskType.EMAIL, () -> null);
	}

	/** Runs the supplier as a task on the plug-in's dispatcher of that type, after its queued tasks, and returns its answer. */
	static <T> T on(TaskDispatcher.TaskType type, Supplier<T> supplier) {
		CompletableFuture<T> answer = new CompletableFuture<>();
		TaskDispatcher.submit(new Refreshable() {
			public String getName() {
				return "Test";
			}

			public void refresh() {
				answer.complete(supplier.get());
			}
		}, type);
		try {
			return answer.get(10, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static int key(AuctionRecord r) {
		return (Integer) r.getModel().getKey();
	}

	static List<VexShow> hud(Player p) {
		return VexViewAPI.getHUD(p);
	}

	static List<Object> components(Player p) {
		OpenedVexGui open = VexViewAPI.getPlayerCurrentGui(p);
		List<Object> all = new ArrayList<>();
		for (VexComponents c : open == null ? Collections.<VexComponents>emptyList() : open.getVexGui().getComponents()) {
			all.add(c);
			if (c instanceof VexScrollingList)
				all.addAll(((VexScrollingList) c).getComponents());
		}
		return all;
	}

	static List<String> texts(Player p) {
		List<String> texts = new ArrayList<>();
		for (Object c : components(p))
			if (c instanceof VexText)
				texts.addAll(((VexText) c).getText());
		return texts;
	}

	static boolean button(Player p, String id) {
		for (Object c : components(p))
			if (c instanceof VexButton && id.equals(((VexButton) c).getId()))
				return true;
		return false;
	}

	static ItemStack slot(Player p, int id) {
		for (Object c : components(p))
			if (c instanceof VexSlot && ((VexSlot) c).getId() == id)
				return ((VexSlot) c).getItem();
		return null;
	}

	static Connection db() throws Exception {
		return DriverManager.getConnection("jdbc:sqlite:" + new File(TestServer.plugin.getDataFolder(), "data.db"));
	}

	static int sql(String update, Object... args) throws Exception {
		try (Connection c = db(); PreparedStatement ps = prepare(c, update, args)) {
			return ps.executeUpdate();
		}
	}

	static PreparedStatement prepare(Connection c, String sql, Object... args) throws Exception {
		PreparedStatement ps = c.prepareStatement(sql);
		for (int i = 0; i < args.length; i++)
			ps.setObject(i + 1, args[i]);
		return ps;
	}

	/** The mail's row: status, take_out, title, update_time. */
	static Object[] row(AuctionRecord r) {
		try (Connection c = db(); ResultSet rs = prepare(c, "SELECT status, take_out, title, update_time FROM mail WHERE id = ?", key(r)).executeQuery()) {
			rs.next();
			return new Object[] { rs.getObject(1), rs.getObject(2), rs.getObject(3), rs.getObject(4) };
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
