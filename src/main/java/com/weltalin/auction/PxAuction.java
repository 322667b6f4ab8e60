package com.weltalin.auction;

import com.weltalin.auction.gui.AmountDeclineCategory;
import com.weltalin.auction.gui.AmountRiseCategory;
import com.weltalin.auction.gui.Auction;
import com.weltalin.auction.gui.AuctionGuiManager;
import com.weltalin.auction.gui.AuctionScheduler;
import com.weltalin.auction.gui.AuctionSellGui;
import com.weltalin.auction.gui.Category;
import com.weltalin.auction.gui.CheckItemCommand;
import com.weltalin.auction.gui.CloseCommand;
import com.weltalin.auction.gui.CollectionFactory;
import com.weltalin.auction.gui.CommandGroup;
import com.weltalin.auction.gui.CommandRun;
import com.weltalin.auction.gui.CommandWrapper;
import com.weltalin.auction.gui.ConfigManager;
import com.weltalin.auction.gui.EmailCommand;
import com.weltalin.auction.gui.Filter;
import com.weltalin.auction.gui.HandItemCommand;
import com.weltalin.auction.gui.ItemArticleType;
import com.weltalin.auction.gui.LoreFilter;
import com.weltalin.auction.gui.MailManager;
import com.weltalin.auction.gui.MailTimers;
import com.weltalin.auction.gui.MessageUtil;
import com.weltalin.auction.gui.MoneyArticleType;
import com.weltalin.auction.gui.MoneyFilter;
import com.weltalin.auction.gui.MoneySellCommand;
import com.weltalin.auction.gui.NameFilter;
import com.weltalin.auction.gui.NormalCategory;
import com.weltalin.auction.gui.OpenCommand;
import com.weltalin.auction.gui.PointArticleType;
import com.weltalin.auction.gui.PointFilter;
import com.weltalin.auction.gui.PointHandler;
import com.weltalin.auction.gui.PointSellCommand;
import com.weltalin.auction.gui.PriceDeclineCategory;
import com.weltalin.auction.gui.PriceRiseCategory;
import com.weltalin.auction.gui.ReloadCommand;
import com.weltalin.auction.gui.TaskDispatcher;
import com.weltalin.auction.gui.TimeDeclineCategory;
import com.weltalin.auction.gui.TimeRiseCategory;
import com.weltalin.auction.gui.TypeFilter;
import com.weltalin.auction.gui.VaultCurrency;
import com.weltalin.tools.encrypt.api.EncryptAPI;

import java.io.File;
import java.util.Arrays;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class PxAuction extends JavaPlugin{
	private Reloadable reload;
	/**
	 * Assigned in the constructor, so getInstance returns null until Bukkit has built the plugin
	 * object.
	 */
	private static PxAuction instance;
	private DbProvider dbProvider;
	private CommandGroup commands;
	/**
	 * The first non-null provider is kept. Once one is held, later calls are ignored.
	 */
	public void setDbProvider(DbProvider dbProvider) {
		if(this.dbProvider==null)
			this.dbProvider = dbProvider;
	}
	public DbProvider getDbProvider() {
		return dbProvider;
	}
	public PxAuction() {
		instance = this;
	}
	public static PxAuction getInstance() {
		return instance;
	}
	public Reloadable getReload() {
		return reload;
	}
	/**
	 * Only the first non-null reload hook is kept, as with setDbProvider.
	 */
	public void setReload(Reloadable reload) {
		if(this.reload==null)
			this.reload = reload;
	}
	@Override
	public void onDisable() {
		AuctionScheduler.schedule(false);
		MailTimers.setTimers(false);
		TaskDispatcher.stopAll();
	}
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return commands.dispatch(sender, CollectionFactory.newArrayList(), CollectionFactory.newArrayList(), CollectionFactory.copyOfArrayList(Arrays.asList(args)));
	}
	/**
	 * The start behind the licence check: loads the files and storage, registers the types and
	 * joins the parts.
	 */
	void start() throws Exception {
		ConfigManager.setPlugin(this);
		ConfigManager.loadConfig();
		ConfigManager.loadLang();
		setDbProvider(new SqliteDbProvider(new File(getDataFolder(), "data.db")));
		TaskDispatcher.startAll();
		Auction.registerArticleType(this, ItemArticleType.getInstance());
		Auction.registerArticleType(this, MoneyArticleType.getInstance());
		Auction.registerArticleType(this, PointArticleType.getInstance());
		Auction.registerCurrencyType(this, VaultCurrency.getInstance());
		Auction.registerCurrencyType(this, PointHandler.getInstance());
		for (Filter filter : new Filter[] {NameFilter.getInstance(), LoreFilter.getInstance(), TypeFilter.getInstance(), MoneyFilter.getInstance(), PointFilter.getInstance()})
			Auction.registerValidator(this, filter);
		for (Category category : new Category[] {new NormalCategory(), new TimeRiseCategory(), new TimeDeclineCategory(), new PriceRiseCategory(), new PriceDeclineCategory(), new AmountRiseCategory(), new AmountDeclineCategory()})
			Auction.registerCategory(this, category);
		Auction.reload();
		MailManager.reset();
		AuctionGuiManager.initialize();
		AuctionSellGui.registerListeners();
		commands = new CommandGroup("pxauction", "pxauction");
		for (CommandRun run : new CommandRun[] {new OpenCommand(), new EmailCommand(), new CloseCommand(), new ReloadCommand(), new CheckItemCommand(), new HandItemCommand(), new MoneySellCommand(), new PointSellCommand()})
			commands.addSubCommand(new CommandWrapper(run));
		if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI"))
			PlaceholderAPI.registerPlaceholderHook("pxauction", new AuctionPlaceholder());
		setReload(new Reloadable() {
			@Override
			public void reload() {
				ConfigManager.clearConfigs();
				ConfigManager.loadConfig();
				ConfigManager.loadLang();
				Auction.reload();
				MailManager.reset();
				AuctionGuiManager.initialize();
			}
		});
	}
	@Override
	public void onEnable() {
		long t = System.currentTimeMillis();
		try {
			// A false result or any exception disables the plugin and returns before the greeting
			// and timing messages are logged.
			if(!EncryptAPI.pxp1_0_0(instance, "1.0.6", "PxAuction")){
				MessageUtil.format("插件载入失败!请排查报错!");
				Bukkit.getPluginManager().disablePlugin(this);
				return;
			}
			start();
		} catch (Exception e) {
			e.printStackTrace();
			MessageUtil.format("插件载入失败!请排查报错!");
			Bukkit.getPluginManager().disablePlugin(this);
			return;
		}
		MessageUtil.format("用户名: {0}",ConfigManager.getConfig().getStringOrDefault("pxp.user", ""));
		MessageUtil.format("欢迎使用PxAuction拍卖行插件!");
		MessageUtil.format("如载入插件报错,请查看报错原因,并上传到官网: &chttps://www.plugin-site.example");
		// Time since t was taken at the top of onEnable, in milliseconds.
		MessageUtil.format("载入完毕,耗时: {0} ms", System.currentTimeMillis() - t);
	}
}
