/*
 * Integration tests for the buy window, purchase settlement, lowering, expiry and database sync,
 * reusing BrowseTest's helpers. The sql helper opens its own connection to data.db and edits rows
 * directly. This lets a test act as another server changing a listing, then check what the plug-in
 * reads or writes next. Balances come from Vault's economy, held items are counted over the 36
 * main inventory slots, and mail is read through MailManager.
 */
package com.weltalin.auction;

import static com.weltalin.auction.BrowseTest.*;
import static com.weltalin.auction.TestServer.item;
import static org.junit.jupiter.api.Assertions.*;

import com.weltalin.auction.gui.*;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;

import lk.vexview.api.VexViewAPI;

import org.black_ixx.playerpoints.PlayerPoints;
import org.black_ixx.playerpoints.PlayerPointsAPI;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_12_R1.CraftPlayer;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The buy window, the purchase and its settlement, lowering, expiry and sync. */
public class BuyTest {
	@BeforeAll
	static void boot() throws Exception {
		TestServer.boot();
	}

	/** Runs SQL on data.db as another server would; a query answers its first column. */
	static Object sql(String sql, Object... args) throws Exception {
		// A new connection for each call, closed by try-with-resources; arguments bind from index
		// 1.
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + new File(TestServer.plugin.getDataFolder(), "data.db"));
				PreparedStatement s = c.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++)
				s.setObject(i + 1, args[i]);
			// execute is false for an update, so the affected row count is returned. For a query,
			// only the first column of the first row comes back, or null when there are no rows.
			if (!s.execute())
				return s.getUpdateCount();
			try (ResultSet rs = s.getResultSet()) {
				return rs.next() ? rs.getObject(1) : null;
			}
		}
	}

	static double balance(CraftPlayer p) {
		// Depositing 0 reads the balance without changing it.
		return eco().depositPlayer(p, 0).balance;
	}

	static int held(CraftPlayer p, ItemStack like) {
		int n = 0;
		for (int i = 0; i < 36; i++) {
			ItemStack s = p.getInventory().getItem(i);
			// isSimilar ignores stack size, so every matching stack adds its amount.
			n += s != null && s.isSimilar(like) ? s.getAmount() : 0;
		}
		return n;
	}

	static List<MailData> mail(CraftPlayer p) {
		return MailManager.listMails(p).stream().map(AuctionRecord::getData).collect(java.util.stream.Collectors.toList());
	}

	/** A buyer with coins, the browse window narrowed to the text and the buy window of its first row open. */
	static CraftPlayer buyer(String name, int coins, String search) throws Exception {
		// Opens the browse window, funds the player, then opens the buy window of the first row.
		CraftPlayer p = open(name, search);
		eco().depositPlayer(p, coins);
		click(p, "buy-0-" + u(p));
		return p;
	}

	static void buy(CraftPlayer p, String amount) throws Exception {
		// Text field 0 of the buy window holds the amount to buy.
		VexViewAPI.typeText(p, 0, amount);
		click(p, "buy-" + u(p));
	}

	@Test
	void buyWindowBuysBacksAndRefusesBadInput() throws Exception {
		CraftPlayer seller = open("j17seller", null);
		list(seller, item(Material.DIAMOND, 5, "j17gem"), 10);
		search(seller, "j17gem");
		// Buying one's own listing is refused and opens nothing, so this calls clickButton
		// directly rather than click.
		VexViewAPI.clickButton(seller, "buy-0-" + u(seller));
		assertEquals("[拍卖行] 不能购买自己的商品", said(seller, 0));
		CraftPlayer p = buyer("j17buyer", 0, "j17gem");
		assertEquals(Arrays.asList("[j17gem]", "库存: 5", "单价: 10金币"), texts(p));
		// The amount field starts at 1.
		assertEquals("1", VexViewAPI.getPlayerCurrentGui(p).getVexGui().getTextField(0).getTypedText());
		for (String typed : new String[] {" ", "x"})
			assertTrue(VexViewAPI.typeText(p, 0, typed) && VexViewAPI.clickButton(p, "buy-" + u(p)));
		// A blank amount and a non-numeric amount are each refused with their own message.
		assertEquals(Arrays.asList("[拍卖行] 请输入需要购买的数量", "[拍卖行] 购买的数量只能为数字"), Arrays.asList(said(p, 0), said(p, 1)));
		click(p, "back-" + u(p));
		assertNotNull(button(p, "search-" + u(p)));
	}

	@Test
	void purchasePaysTheOnlineSellerLessTheTruncatedFee() throws Exception {
		CraftPlayer seller = TestServer.join("j18seller");
		ItemStack gem = item(Material.DIAMOND, 5, "j18gem");
		ArticleRecord r = list(seller, gem, 50);
		CraftPlayer p = buyer("j18buyer", 1000, "j18gem");
		buy(p, "3");
		assertEquals("[拍卖行] 成功购买了 [j18gem] x 3, 花费 150金币", said(p, 0));
		// 3 × 50 = 150 spent, so 1000 becomes 850. The seller gets 143, a 7-coin fee, and the
		// listing keeps 2 of 5.
		assertEquals(Arrays.asList(850.0, 3, 143.0, 2), Arrays.asList(balance(p), held(p, gem), balance(seller), r.getHandle().getAmount()));
		// The new amount is also written to the row.
		assertEquals(2, sql("SELECT amount FROM auction WHERE id = ?", r.getModel().getKey()));
		assertTrue(said(seller, 0).contains("被 " + p.getName() + " 拍下了 3 件,还剩下 2 件,单价 50金币,总共收到 143金币, 手续费 7金币"));
		assertTrue(texts(p).contains("数量: 2"));
	}

	@Test
	void goodsOfEachKindReachTheBuyerAndOverflowIsMailed() throws Exception {
		CraftPlayer seller = TestServer.join("kinds"), p = TestServer.join("kindbuyer");
		PlayerPointsAPI pp = ((PlayerPoints) Bukkit.getPluginManager().getPlugin("PlayerPoints")).getAPI();
		pp.give(p.getUniqueId(), 100);
		eco().depositPlayer(p, 100);
		ArticleRecord coins = listed(d -> Auction.upperVirtual(seller, 2, 30, d, null)), points = listed(d -> Auction.upperPoints(seller, 50, 2, d, null));
		ArticleRecord swords = list(seller, item(Material.IRON_SWORD, 2, "kindsword"), 1);
		// A full main inventory forces item goods into mail.
		for (int i = 0; i < 36; i++)
			p.getInventory().setItem(i, new ItemStack(Material.STONE, 64));
		Auction.purchase(null, p, coins, 2);
		Auction.purchase(null, p, points, 50);
		Auction.purchase(null, p, swords, 2);
		TestServer.await(() -> !mail(p).isEmpty() && balance(seller) == 97);
		ItemStack sword = item(Material.IRON_SWORD, 1, "kindsword");
		// The two swords arrive by mail as two single items under the full-backpack title.
		assertEquals(Arrays.asList("[系统] 你的背包满了,请及时清理", Arrays.asList(sword, sword)), Arrays.asList(mail(p).get(0).getTitle(), mail(p).get(0).getItems()));
		assertEquals(Arrays.asList(19998.0, 90, 60), Arrays.asList(balance(p), pp.look(p.getUniqueId()), pp.look(seller.getUniqueId())));
	}

	@Test
	void purchaseChecksRefuseAndChangeNothing() throws Exception {
		CraftPlayer seller = TestServer.join("chkseller");
		ArticleRecord r = list(seller, item(Material.DIAMOND, 5, "chkgem"), 100);
		CraftPlayer p = buyer("chkbuyer", 499, "chkgem");
		String[] typed = {"0", "9", "5"};
		for (int i = 0; i < typed.length; i++) {
			VexViewAPI.typeText(p, 0, typed[i]);
			VexViewAPI.clickButton(p, "buy-" + u(p));
			said(p, i);
		}
		assertEquals(Arrays.asList("[拍卖行] 购买数量只能大于0", "[拍卖行] 此商品数量不足 9 ,只剩下 5 件", "[拍卖行] 金币 不足 , 需要 500"),
				Arrays.asList(said(p, 0), said(p, 1), said(p, 2)));
		// Each refused attempt left the balance, the cached amount and the stored amount
		// unchanged.
		assertEquals(Arrays.asList(499.0, 5, 5), Arrays.asList(balance(p), r.getHandle().getAmount(), sql("SELECT amount FROM auction WHERE id = ?", r.getModel().getKey())));
		// Both a zero amount and a shelf time in the past make the listing count as lowered.
		r.getHandle().setAmount(0);
		Auction.requestBuy(p, r, null);
		r.getHandle().setAmount(5).setShelfTime(System.currentTimeMillis() - 1);
		Auction.requestBuy(p, r, null);
		assertEquals(Arrays.asList("[拍卖行] 该商品已经下架了", "[拍卖行] 该商品已经下架了"), Arrays.asList(said(p, 3), said(p, 4)));
		assertEquals(499.0, balance(p));
	}

	@Test
	void settlementByMailForAnOfflineSellerLastUnitLowersAndConsoleSalesAreTold() throws Exception {
		CraftPlayer seller = TestServer.join("offseller");
		ArticleRecord r = list(seller, item(Material.DIAMOND, 2, "offgem"), 25);
		// With the seller offline, the sale is settled by mail.
		TestServer.server.removePlayer(seller);
		CraftPlayer p = buyer("offbuyer", 100, "offgem");
		click(p, "buyall-" + u(p));
		TestServer.await(() -> !Auction.getAllItems().contains(r) && !mail(seller).isEmpty());
		MailData m = mail(seller).get(0);
		// 2 × 25 = 50 leaves the buyer 50 of 100. The seller's mail carries 48, and the row's
		// status becomes 1 once it is sold out.
		assertEquals(Arrays.asList("[系统] 你的商品被拍完", 48, 50.0, 1), Arrays.asList(m.getTitle(), m.getMoney(), balance(p), sql("SELECT status FROM auction WHERE id = ?", r.getModel().getKey())));
		CraftPlayer admin = TestServer.join("admin");
		admin.getPermissions().add("pxauction.admin");
		ArticleRecord sys = list(Bukkit.getConsoleSender(), item(Material.EMERALD, 2, "sysgem"), 5);
		Auction.purchase(null, p, sys, 1);
		// A console listing's sale is told to players holding pxauction.admin.
		assertTrue(said(admin, 0).endsWith("系统商品 [sysgem] 被 " + p.getName() + " 拍下了 1 件, 剩余 1 件,单价 5金币 ,总花费 5金币"));
		// 50 − 5 = 45 after buying one unit.
		assertEquals(45.0, balance(p));
	}

	@Test
	void compareAndSetOnUpdateTimeWhenTheRowChangedElsewhere() throws Exception {
		CraftPlayer seller = TestServer.join("casseller");
		ArticleRecord r = list(seller, item(Material.DIAMOND, 5, "casgem"), 10);
		CraftPlayer p = buyer("casbuyer", 1000, "casgem");
		long later = System.currentTimeMillis() + 60000;
		// Another server changes the row, with a later update_time than the cached copy.
		sql("UPDATE auction SET amount = 4, update_time = ? WHERE id = ?", later, r.getModel().getKey());
		buy(p, "2");
		// The purchase used the newer row: 1000 − 20 = 980, the seller gets 19 after a 1-coin fee,
		// and 4 − 2 = 2 both in memory and in the row.
		assertEquals(Arrays.asList(980.0, 19.0, 2, 2), Arrays.asList(balance(p), balance(seller), r.getHandle().getAmount(), sql("SELECT amount FROM auction WHERE id = ?", r.getModel().getKey())));
		sql("UPDATE auction SET status = 1, update_time = ? WHERE id = ?", later, r.getModel().getKey());
		click(p, "buy-0-" + u(p));
		buy(p, "1");
		// A row lowered elsewhere refuses the purchase, charges nothing and drops the listing from
		// the cache.
		assertEquals("[拍卖行] 该商品已经下架了", said(p, 1));
		assertEquals(Arrays.asList(980.0, false), Arrays.asList(balance(p), Auction.getAllItems().contains(r)));
		seller.getPermissions().add("pxauction.lowershelf.me");
		ArticleRecord again = list(seller, item(Material.DIAMOND, 3, "casgem"), 10);
		sql("UPDATE auction SET amount = 1, update_time = ? WHERE id = ?", later, again.getModel().getKey());
		Auction.lowerShelf(seller, again);
		TestServer.await(() -> !Auction.getAllItems().contains(again));
		// Lowering returns the single unit the row holds, not the cached 3.
		assertEquals(1, held(seller, item(Material.DIAMOND, 1, "casgem")));
	}

	@Test
	void anUpdateThatChangesNoRowDeliversNothingAndRefunds() throws Exception {
		ArticleRecord r = list(TestServer.join("nochange"), item(Material.DIAMOND, 5, "ncgem"), 10);
		Object key = r.getModel().getKey();
		sql("UPDATE auction SET update_time = 1 WHERE id = ?", key);
		// Row and cache get the same update_time, so the purchase goes on to the update itself.
		r.getHandle().setUpdateTime(1);
		// The trigger makes every update of this row change nothing, so the update counts zero
		// rows.
		sql("CREATE TRIGGER nochange BEFORE UPDATE ON auction WHEN OLD.id = " + key + " BEGIN SELECT RAISE(IGNORE); END");
		try {
			CraftPlayer p = buyer("ncbuyer", 100, "ncgem");
			VexViewAPI.typeText(p, 0, "2");
			VexViewAPI.clickButton(p, "buy-" + u(p));
			assertEquals("[拍卖行] 该商品出现错误,请联系管理员", said(p, 0));
			// The purchase is undone: the money is refunded, no goods are given and both amounts
			// stay at 5.
			assertEquals(Arrays.asList(100.0, 0, 5, 5), Arrays.asList(balance(p), held(p, item(Material.DIAMOND, 1, "ncgem")), r.getHandle().getAmount(), sql("SELECT amount FROM auction WHERE id = ?", key)));
		} finally {
			// The trigger is dropped even on failure, since it would block every later update of
			// the row.
			sql("DROP TRIGGER nochange");
		}
	}

	@Test
	void lowerShelfChecksPermissionsAndReturnsTheStock() throws Exception {
		CraftPlayer p = open("lowerer", null);
		ItemStack apple = item(Material.APPLE, 4, "lowapple");
		ArticleRecord mine = list(p, apple, 5);
		search(p, "lowapple");
		click(p, "selection-change-" + u(p));
		// Without a lower-shelf permission the button is refused.
		VexViewAPI.clickButton(p, "lowershelf-0-" + u(p));
		assertEquals("[拍卖行] 你没有权限这么做", said(p, 0));
		p.getPermissions().add("pxauction.lowershelf.me");
		click(p, "lowershelf-0-" + u(p));
		// The listing is gone, all 4 apples are back and the own view is empty.
		assertEquals(Arrays.asList(false, 4, Arrays.asList()), Arrays.asList(Auction.getAllItems().contains(mine), held(p, apple), rows(p)));
		CraftPlayer other = TestServer.join("lowowner");
		ArticleRecord theirs = list(other, apple, 5);
		Auction.lowerShelf(p, theirs);
		// pxauction.lowershelf.me does not cover other players' listings.
		assertEquals("[拍卖行] 你没有权利下架别人的商品", said(p, 1));
		TestServer.server.removePlayer(other);
		p.getPermissions().add("pxauction.admin");
		// As admin, lowering an offline owner's listing sends the goods by mail and marks the row
		// with status 1.
		Auction.lowerShelf(p, theirs);
		TestServer.await(() -> !mail(other).isEmpty());
		assertEquals(Arrays.asList("[系统] 你上架的物品已经下架", Arrays.asList(apple)), Arrays.asList(mail(other).get(0).getTitle(), mail(other).get(0).getItems()));
		assertEquals(1, sql("SELECT status FROM auction WHERE id = ?", theirs.getModel().getKey()));
	}

	@Test
	void expiredAndEmptyListingsAreLoweredOnTheTimerAndReturned() throws Exception {
		CraftPlayer seller = TestServer.join("expirer"), away = TestServer.join("expaway");
		ItemStack coal = item(Material.COAL, 3, "expcoal");
		ArticleRecord empty = list(seller, item(Material.COAL, 2, "expempty"), 5);
		BukkitConfig config = ConfigManager.getConfig();
		Object shelfTime = config.get("base.shelf-time");
		// The short shelf time applies only while these listings are made; finally restores the
		// old value.
		config.setValue("base.shelf-time", 1);
		List<ArticleRecord> lowered;
		try {
			lowered = Arrays.asList(empty, list(seller, coal, 5), list(away, coal, 5));
		} finally {
			config.setValue("base.shelf-time", shelfTime);
		}
		// The second seller is offline, so that stock comes back by mail.
		TestServer.server.removePlayer(away);
		// The amount is emptied in the row only, so the timer must read it from the database.
		sql("UPDATE auction SET amount = 0, update_time = ? WHERE id = ?", System.currentTimeMillis(), empty.getModel().getKey());
		TestServer.await(() -> Auction.getAllItems().stream().noneMatch(lowered::contains) && !mail(away).isEmpty());
		// The seller gets the 3 coal back and nothing of the emptied listing; the offline seller's
		// coal arrives by mail.
		assertEquals(Arrays.asList(3, 0, Arrays.asList(coal)), Arrays.asList(held(seller, coal), held(seller, item(Material.COAL, 1, "expempty")), mail(away).get(0).getItems()));
	}

	@Test
	void syncPicksUpChangesAndDropsSoldRows() throws Exception {
		long now = System.currentTimeMillis();
		// A row inserted straight into the table, as another server would; the sync must add it to
		// the cache.
		sql("INSERT INTO auction (article_type, currency_type, money, amount, initial_amount, data, classification_list, time, update_time, player_name, player_uuid)"
				+ " VALUES ('money', 'point', 800, 3, 3, '10000', 'money', ?, ?, 'far', 'console')", now + 60000, now);
		// The largest id is the row just inserted.
		int key = (Integer) sql("SELECT max(id) FROM auction");
		TestServer.await(() -> Auction.getAllItems().stream().anyMatch(r -> r.getModel().getKey().equals(key)));
		ArticleRecord r = Auction.getAllItems().stream().filter(x -> x.getModel().getKey().equals(key)).findFirst().get();
		assertEquals(Arrays.asList("[金币 X 1W]", 800), Arrays.asList(org.bukkit.ChatColor.stripColor(MessageUtil.color(r.getHandle().describeItem())), r.getHandle().getMoney()));
		sql("UPDATE auction SET amount = 1, update_time = ? WHERE id = ?", System.currentTimeMillis(), key);
		// An amount change with a newer update_time reaches the cached listing.
		TestServer.await(() -> r.getHandle().getAmount() == 1);
		sql("UPDATE auction SET status = 1, update_time = ? WHERE id = ?", System.currentTimeMillis(), key);
		// A row with status 1 is dropped from the cache.
		TestServer.await(() -> !Auction.getAllItems().contains(r));
	}
}
