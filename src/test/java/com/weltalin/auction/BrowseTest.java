/*
 * Integration tests for the browse window, run against the booted test server. The static helpers
 * list items through Auction's listing calls and wait for the success callback. They open windows
 * with the open command and read the player's VexView components back as colour-stripped text or
 * as buttons by id. A click waits until the player's current window object changes. Each test
 * lists items under its own name prefix and searches for it, so rows from other tests stay out of
 * its assertions. BuyTest imports these helpers statically.
 */
package com.weltalin.auction;

import static com.weltalin.auction.TestServer.item;
import static org.junit.jupiter.api.Assertions.*;

import com.weltalin.auction.gui.*;
import com.weltalin.auction.gui.Currency;

import java.lang.reflect.Field;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import lk.vexview.api.VexViewAPI;
import lk.vexview.gui.OpenedVexGui;
import lk.vexview.gui.components.*;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_12_R1.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Browsing, the plug-in state and the add-on API; the helpers are shared with BuyTest. */
public class BrowseTest {
	@BeforeAll
	static void boot() throws Exception {
		TestServer.boot();
	}

	/**
	 * Vault's economy provider from the services manager; getRegistration returns null if none is
	 * registered, and then this throws.
	 */
	static Economy eco() {
		return Bukkit.getServicesManager().getRegistration(Economy.class).getProvider();
	}

	static String u(Player p) {
		return p.getUniqueId().toString();
	}

	/** Lists the item for the seller (as the listing commands and windows do) and returns the cached listing. */
	static ArticleRecord list(CommandSender seller, ItemStack item, int price) throws InterruptedException {
		return listed(done -> Auction.upperItem(seller, item, price, done, null));
	}

	/** Runs the listing call with its success callback and returns the cached listing. */
	static ArticleRecord listed(Consumer<ActionCallback> upper) throws InterruptedException {
		AtomicBoolean done = new AtomicBoolean();
		// The callback handed to the listing call only flips the flag, so the wait below ends once
		// the listing succeeded.
		upper.accept(() -> done.set(true));
		TestServer.await(done::get);
		// The newest listing is taken to be the one with the largest integer key. This relies on
		// keys growing and on nothing else being listed meanwhile; get() throws when the cache is
		// empty.
		return Auction.getAllItems().stream().max(Comparator.comparingInt(r -> (Integer) r.getModel().getKey())).get();
	}

	static List<VexComponents> comps(Player p) {
		OpenedVexGui open = VexViewAPI.getPlayerCurrentGui(p);
		// With no window open this returns an empty list, so callers can stream it either way.
		return open == null ? Collections.emptyList() : open.getVexGui().getComponents();
	}

	/** The lines of text the open window shows, colours stripped; the browse window's page tip comes first. */
	static List<String> texts(Player p) {
		// Only VexText components count, and each may hold several lines, which are flattened in
		// component order.
		return comps(p).stream().filter(c -> c instanceof VexText).flatMap(c -> ((VexText) c).getText().stream())
				.map(ChatColor::stripColor).collect(Collectors.toList());
	}

	/** The names of the listing rows shown. */
	static List<String> rows(Player p) {
		// Listing names are shown in brackets like "[j14a]", so a leading '[' separates them from
		// the seller, price and page-tip lines.
		return texts(p).stream().filter(t -> t.startsWith("[")).collect(Collectors.toList());
	}

	static VexButton button(Player p, String id) {
		// Returns null instead of failing when no button has the id, so tests can assert that a
		// button is absent.
		return (VexButton) comps(p).stream().filter(c -> c instanceof VexButton && id.equals(((VexButton) c).getId())).findFirst().orElse(null);
	}

	/** Clicks the button and waits for the window it opens. */
	static void click(Player p, Object id) throws InterruptedException {
		OpenedVexGui before = VexViewAPI.getPlayerCurrentGui(p);
		// The window is captured before the click so the wait below ends only when a different
		// window object is in place.
		assertTrue(VexViewAPI.clickButton(p, id), id.toString());
		// A click that leaves the same window open never satisfies this wait, so tests that expect
		// no change call clickButton directly.
		TestServer.await(() -> VexViewAPI.getPlayerCurrentGui(p) != before);
	}

	static void search(Player p, String text) throws InterruptedException {
		// Text field 0 is the search box; the search button id carries the player's UUID.
		VexViewAPI.typeText(p, 0, text);
		click(p, "search-" + u(p));
	}

	/** Waits for the player's next message and returns it without colours. */
	static String said(CraftPlayer p, int before) throws InterruptedException {
		// before is how many messages the player already had, so the message at that index is the
		// first new one.
		TestServer.await(() -> p.getMessages().size() > before);
		return ChatColor.stripColor(p.getMessages().get(before));
	}

	/** A new player with the browse window open, its search narrowed to the text. */
	static CraftPlayer open(String name, String search) throws InterruptedException {
		CraftPlayer p = TestServer.join(name);
		// Without pxauction.open the open command would be refused and the wait below would not
		// end.
		p.getPermissions().add("pxauction.open");
		TestServer.command(p, "open");
		TestServer.await(() -> VexViewAPI.getPlayerCurrentGui(p) != null);
		if (search != null)
			search(p, search);
		return p;
	}

	/** A console sender that keeps what it is told, colours stripped. */
	static CommandSender console(List<String> told) {
		// Every permission check passes, and each message is recorded with its colours stripped.
		return new CommandSender() {
			public void sendMessage(String m) { told.add(ChatColor.stripColor(m)); }
			public String getName() { return "CONSOLE"; }
			public boolean hasPermission(String n) { return true; }
			public boolean isOp() { return true; }
			public void setOp(boolean v) { }
		};
	}

	@Test
	void openForSelfOrNamedPlayer() throws Exception {
		CraftPlayer p = open("opener", null);
		assertNotNull(button(p, "search-" + u(p)));
		List<String> console = new ArrayList<>();
		CommandSender sender = console(console);
		CraftPlayer target = TestServer.join("target");
		// Console opens the window for another online player, shown by that player's search button
		// appearing.
		TestServer.command(sender, "open " + target.getName());
		TestServer.await(() -> button(target, "search-" + u(target)) != null);
		TestServer.command(sender, "open");
		TestServer.command(sender, "open nobody");
		// Exactly these two messages, in this order: no name, then an unknown name. The successful
		// open sent the console nothing.
		assertEquals(Arrays.asList("[拍卖行] 请输入玩家", "[拍卖行] 输入的玩家不存在"), console);
	}

	@Test
	void rowsShowListingSellerPriceAmountTimeAndTip() throws Exception {
		CraftPlayer seller = TestServer.join("shower");
		ItemStack blade = item(Material.DIAMOND_SWORD, 1, "j13blade");
		list(seller, blade, 120);
		// Listed by the console, so the row shows 系统 as seller.
		list(Bukkit.getConsoleSender(), item(Material.DIAMOND, 3, "j13gem"), 7);
		CraftPlayer p = open("viewer", "j13");
		// The tip reads page/pages, then the total. Each row adds five lines: name, seller, unit
		// price, amount and remaining time.
		assertEquals(Arrays.asList("1/1 共 2 件", "[j13blade]", "卖家: " + seller.getName(), "单价: 120金币", "数量: 1", "剩余: 1天",
				"[j13gem]", "卖家: 系统", "单价: 7金币", "数量: 3", "剩余: 1天"), texts(p));
		// The raw text keeps the colour code §3 before the price.
		assertTrue(comps(p).stream().anyMatch(c -> c instanceof VexText && ((VexText) c).getText().get(0).contains("§3120金币")));
		// The first slot shows exactly the item that was listed.
		assertEquals(blade, comps(p).stream().filter(c -> c instanceof VexSlot).map(c -> ((VexSlot) c).getItem()).findFirst().get());
		// Buy buttons are numbered by row and carry the UUID, while the paging buttons carry the
		// player's name.
		for (String id : new String[] {"buy-0-" + u(p), "buy-1-" + u(p), "next-" + p.getName(), "last-" + p.getName()})
			assertNotNull(button(p, id), id);
		// without base.item.name, the default format names the item too
		BukkitConfig config = ConfigManager.getConfig();
		Object format = config.get("base.item.name");
		// The old format is saved first and restored in finally, so later tests see the config as
		// it was.
		config.setValue("base.item.name", null);
		try {
			search(p, "j13");
			assertEquals(Arrays.asList("[j13blade]", "[j13gem]"), rows(p));
		} finally {
			config.setValue("base.item.name", format);
		}
	}

	@Test
	void searchResetAndOrder() throws Exception {
		CraftPlayer seller = TestServer.join("orderer");
		list(seller, item(Material.DIAMOND, 1, "j14a"), 30);
		list(seller, item(Material.DIAMOND, 3, "j14b"), 10);
		// x14 does not contain "j14", so the search leaves it out.
		list(seller, item(Material.DIAMOND, 3, "x14"), 10);
		CraftPlayer p = open("searcher", "j14");
		assertEquals(Arrays.asList("[j14a]", "[j14b]"), rows(p));
		assertEquals("排序: normal", button(p, "order-" + u(p)).getName());
		click(p, "order-" + u(p));
		// From normal, the first click lands on time-rise and the second on time-decline.
		click(p, "order-" + u(p));
		assertEquals("排序: time-decline", button(p, "order-" + u(p)).getName());
		// Under time-decline the newer listing j14b comes first.
		assertEquals(Arrays.asList("[j14b]", "[j14a]"), rows(p));
		click(p, "reset-" + u(p));
		assertEquals("排序: normal", button(p, "order-" + u(p)).getName());
		assertEquals("", VexViewAPI.getPlayerCurrentGui(p).getVexGui().getTextField(0).getTypedText());
		// The tip splits on spaces as ["1/1", "共", N, "件"], so index 2 is the total. With the
		// search cleared it counts at least the three listings made here.
		assertTrue(Integer.parseInt(texts(p).get(0).split(" ")[2]) >= 3, texts(p).get(0));
	}

	@Test
	void categoryOrderCyclesEnabledCategoriesAndSortsByEach() throws Exception {
		CraftPlayer seller = TestServer.join("sorter");
		list(seller, item(Material.DIAMOND, 1, "srtA"), 30);
		list(seller, item(Material.DIAMOND, 3, "srtB"), 10);
		list(seller, item(Material.DIAMOND, 2, "srtC"), 20);
		CraftPlayer p = open("sortviewer", "srt");
		BukkitConfig config = ConfigManager.getConfig();
		// Disabling time-rise drops it from the cycle, so from normal the first click lands on
		// time-decline.
		config.setValue("base.category.time-rise.enable", false);
		try {
			// Each pair is the button label and the letters of the rows, taken as
			// "[srtA]".substring(4, 5) = "A". With A(1 at 30), B(3 at 10) and C(2 at 20),
			// price-rise gives B, C, A and amount-rise gives A, C, B.
			String[][] expected = {{"time-decline", "CBA"}, {"price-rise", "BCA"}, {"price-decline", "ACB"}, {"amount-rise", "ACB"},
					{"amount-decline", "BCA"}, {"normal", "ABC"}, {"time-decline", "CBA"}};
			for (String[] e : expected) {
				click(p, "order-" + u(p));
				assertEquals("排序: " + e[0], button(p, "order-" + u(p)).getName());
				assertEquals(e[1], rows(p).stream().map(r -> r.substring(4, 5)).collect(Collectors.joining()), e[0]);
			}
		} finally {
			// Setting null clears the override, so isEnabled falls back to its default of true.
			config.setValue("base.category.time-rise.enable", null);
		}
	}

	@Test
	void pagingCountsPagesStopsAtTheEndsAndClamps() throws Exception {
		CraftPlayer seller = TestServer.join("pager");
		List<ArticleRecord> listed = new ArrayList<>();
		for (int i = 0; i < 9; i++)
			listed.add(list(seller, item(Material.COAL, 1, "pg" + i), 1));
		CraftPlayer p = open("pageviewer", "pg");
		// Nine listings at eight rows per page make two pages.
		assertEquals("1/2 共 9 件", texts(p).get(0));
		assertEquals(8, rows(p).size());
		OpenedVexGui first = VexViewAPI.getPlayerCurrentGui(p);
		// The last button on page 1 succeeds but opens no new window, so the same object stays
		// current.
		assertTrue(VexViewAPI.clickButton(p, "last-" + p.getName()));
		assertSame(first, VexViewAPI.getPlayerCurrentGui(p));
		click(p, "next-" + p.getName());
		assertEquals("2/2 共 9 件", texts(p).get(0));
		// Page 2 holds only the ninth listing.
		assertEquals(Arrays.asList("[pg8]"), rows(p));
		OpenedVexGui second = VexViewAPI.getPlayerCurrentGui(p);
		assertTrue(VexViewAPI.clickButton(p, "next-" + p.getName()));
		assertSame(second, VexViewAPI.getPlayerCurrentGui(p));
		// Lowering from the console removes the listing from the cache. The open window is not
		// rebuilt until the order click.
		Auction.lowerShelf(Bukkit.getConsoleSender(), listed.get(8));
		TestServer.await(() -> !Auction.getAllItems().contains(listed.get(8)));
		click(p, "order-" + u(p));
		// After the rebuild, eight rows fit on one page, so the view comes back as 1/1.
		assertEquals("1/1 共 8 件", texts(p).get(0));
		search(p, "no such listing");
		// An empty result still reads 1/1, not 1/0.
		assertEquals("1/1 共 0 件", texts(p).get(0));
	}

	@Test
	void classificationListAndComboboxNarrowTheList() throws Exception {
		CraftPlayer seller = TestServer.join("classer");
		list(seller, item(Material.DIAMOND_SWORD, 1, "clsSword"), 5);
		list(seller, item(Material.DIAMOND, 1, "clsOre"), 5);
		list(seller, item(Material.DIAMOND_SWORD, 1, "clsRare", "稀有"), 5);
		list(seller, item(Material.COAL, 1, "clsCoal", "稀有"), 5);
		CraftPlayer p = open("classviewer", "cls");
		String u = u(p);
		// These class button ids append the UUID with no dash.
		click(p, "big-button-0" + u);
		assertEquals(4, rows(p).size());
		// sub-button-0 keeps only the two DIAMOND_SWORD rows.
		click(p, "sub-button-0" + u);
		assertEquals(Arrays.asList("[clsSword]", "[clsRare]"), rows(p));
		// The first click opens the combo box; the second picks the option whose label 稀有 is in
		// the lore of clsRare and clsCoal.
		click(p, "filtercombox-optional" + u);
		click(p, "filtercombox-rare-稀有-optional" + u);
		assertEquals(Arrays.asList("[clsRare]"), rows(p));
		// Clicking sub-button-0 again drops the sword narrowing and leaves only the lore option.
		click(p, "sub-button-0" + u);
		assertEquals(Arrays.asList("[clsRare]", "[clsCoal]"), rows(p));
		// Another player opening a window must not disturb this player's filters.
		open("intruder", null);
		// A second option widens the list to rows matching either option, so clsOre joins the two
		// lore rows.
		click(p, "filtercombox-ore-矿物-optional" + u);
		assertEquals(Arrays.asList("[clsOre]", "[clsRare]", "[clsCoal]"), rows(p));
		click(p, "big-button-1" + u);
		assertEquals(Collections.emptyList(), rows(p));
	}

	@Test
	void changeShowsOwnListingsWithLowerShelfButtons() throws Exception {
		CraftPlayer other = TestServer.join("stranger");
		list(other, item(Material.APPLE, 1, "ownX"), 5);
		CraftPlayer p = open("owner", null);
		// Listed after the window opened; the search that follows rebuilds the window with it.
		list(p, item(Material.APPLE, 1, "ownA"), 5);
		search(p, "own");
		assertEquals(Arrays.asList("[ownX]", "[ownA]"), rows(p));
		// The label names the view a click switches to, so it reads 我的商品 while everyone's listings
		// are shown.
		assertEquals("我的商品", button(p, "selection-change-" + u(p)).getName());
		click(p, "selection-change-" + u(p));
		assertEquals("全部商品", button(p, "selection-change-" + u(p)).getName());
		assertEquals(Arrays.asList("[ownA]"), rows(p));
		// In the own view, each row has a lower-shelf button instead of a buy button.
		assertNotNull(button(p, "lowershelf-0-" + u(p)));
		assertNull(button(p, "buy-0-" + u(p)));
		// reset goes back to everyone's listings, as its label says
		click(p, "reset-" + u(p));
		search(p, "own");
		assertEquals("我的商品", button(p, "selection-change-" + u(p)).getName());
		assertEquals(Arrays.asList("[ownX]", "[ownA]"), rows(p));
		assertNotNull(button(p, "buy-0-" + u(p)));
		click(p, "selection-change-" + u(p));
		assertEquals(Arrays.asList("[ownA]"), rows(p));
		// With pxauction.lowershelf.all, the own view lists every listing once the order click
		// rebuilds the window.
		p.getPermissions().add("pxauction.lowershelf.all");
		click(p, "order-" + u(p));
		assertEquals(Arrays.asList("[ownX]", "[ownA]"), rows(p));
		click(p, "selection-change-" + u(p));
		assertNotNull(button(p, "buy-0-" + u(p)));
	}

	@Test
	void stateRefusesTheWindows() throws Exception {
		CraftPlayer p = open("stater", null);
		// The private state field is set by reflection to force LOADING and CLOSE.
		Field state = Auction.class.getDeclaredField("state");
		state.setAccessible(true);
		try {
			Auction.enterMaintenance();
			TestServer.command(p, "open");
			assertEquals("[拍卖行] 拍卖行正在维护,请稍后再试", said(p, 0));
			Auction.close();
			// A button in a window that is already open is answered with the closed message.
			VexViewAPI.clickButton(p, "order-" + u(p));
			assertEquals("[拍卖行] 拍卖行已经关闭", said(p, 1));
			state.set(null, Auction.State.LOADING);
			// activate refuses while data is loading.
			assertFalse(Auction.activate());
			TestServer.command(p, "open");
			assertEquals("[拍卖行] 拍卖行正在读取数据,请稍后再试", said(p, 2));
			state.set(null, Auction.State.CLOSE);
			assertTrue(Auction.activate());
			click(p, "order-" + u(p));
		} finally {
			// Runs even if an assertion fails, leaving the plug-in active so later tests are not
			// refused.
			state.set(null, Auction.State.CLOSE);
			Auction.activate();
		}
	}

	@Test
	void addOnTypeCurrencyFilterCategoryAndReplaceRules() throws Exception {
		Map<UUID, Integer> gems = new ConcurrentHashMap<>(), tickets = new ConcurrentHashMap<>();
		Currency gem = new Currency() {
			public String getId() { return "gem"; }
			public String getDisplayName() { return "宝石"; }
			public String getColor() { return "&a"; }
			public boolean has(Player p, int n) { return gems.getOrDefault(p.getUniqueId(), 0) >= n; }
			public boolean withdraw(Player p, int n) { return deposit(p, -n); }
			public boolean deposit(Player p, int n) { gems.merge(p.getUniqueId(), n, Integer::sum); return true; }
			public double getRevenueRate() { return 0.5; }
			public void sendMail(String n, String u, String t, List<String> c, int a, ActionCallback s, ActionCallback f) { }
		};
		ArticleType ticket = new ArticleType() {
			public boolean isEnabled() { return true; }
			public String getTypeName() { return "ticket"; }
			public int getUnitValue() { return 1; }
			public ArticleDisplay deserialize(Article a, String data) { return wrap(a, data); }
			public ArticleDisplay wrap(Article a, Object data) { return new ItemArticleDisplay(item(Material.PAPER, 1, (String) data)); }
			public void giveTo(Player p, ArticleRecord r, int n) { tickets.merge(p.getUniqueId(), n, Integer::sum); }
			public String serialize(Article a, ArticleDisplay d) { return ((ItemStack) d.getValue()).getItemMeta().getDisplayName(); }
			public void returnToSeller(ArticleRecord r) { }
		};
		Filter lore = LoreFilter.getInstance();
		AtomicBoolean enabled = new AtomicBoolean(true);
		Auction.registerCurrencyType(TestServer.plugin, gem);
		Auction.registerArticleType(TestServer.plugin, ticket);
		Auction.registerValidator(TestServer.plugin, new Filter() {
			public String getName() { return "lore"; }
			public boolean matches(ArticleType t, Object o, String text) { return t == ticket || lore.matches(t, o, text); }
		});
		Auction.registerCategory(TestServer.plugin, new Category("ticket-first") {
			public boolean isEnabled() { return enabled.get(); }
			public int compare(Object a, Object b) { return 0; }
		});
		ReplaceRegistry.register(TestServer.plugin, new ReplaceRule() {
			public String getKey() { return "j23"; }
			public boolean matches(Player p, ItemStack i, String t) { return t.contains("{who}"); }
			public String replace(Player p, ItemStack i, String t) { return t.replace("{who}", p.getName()); }
		});
		try {
			CraftPlayer seller = TestServer.join("addon");
			ArticleRecord r = listed(done -> Auction.upperArticle(seller, ticket, gem, "vip-j23", 2, 3, done, null));
			// The replacement lore validator accepts every ticket, so the listing is classed as
			// rare.
			assertEquals(Collections.singleton("rare"), r.getHandle().getTypeSet());
			CraftPlayer buyer = open("addonbuyer", "vip-j23");
			gems.put(buyer.getUniqueId(), 7);
			assertTrue(texts(buyer).contains("单价: 3宝石"));
			click(buyer, "buy-0-" + u(buyer));
			click(buyer, "buyall-" + u(buyer));
			// The buyer's 7 gems pay 2 tickets at 3, leaving 1. The seller gets 3 of the 6 spent,
			// at a revenue rate of 0.5.
			assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(gems.get(buyer.getUniqueId()), tickets.get(buyer.getUniqueId()), gems.get(seller.getUniqueId())));
			TestServer.await(() -> !Auction.getAllItems().contains(r));
			Category c = null;
			// From null the cycle passes the seven built-in orders seen above, so the eighth step
			// reaches the registered category.
			for (int i = 0; i < 8; i++)
				c = Auction.nextCategory(c);
			assertEquals("ticket-first", c.getName());
			assertEquals("给 " + buyer.getName() + " 的", ReplaceRegistry.apply(buyer, null, "给 {who} 的"));
			// Text without {who} matches no rule and comes back unchanged.
			assertEquals("原样", ReplaceRegistry.apply(buyer, null, "原样"));
		} finally {
			// Disabling the category and registering the original lore filter again undo this
			// test's effect on browsing for later tests.
			enabled.set(false);
			Auction.registerValidator(TestServer.plugin, lore);
		}
	}
}
