package com.weltalin.auction;

import com.weltalin.auction.gui.ConfigManager;
import com.weltalin.auction.gui.MessageUtil;
import com.weltalin.tools.encrypt.api.EncryptAPI;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class PxAuction extends JavaPlugin{
	private Reloadable reload;
	/**
	 * Assigned in the constructor, so getInstance returns null until Bukkit has built the plugin
	 * object.
	 */
	private static PxAuction instance;
	private DbProvider iOBuilder;
	/**
	 * The first non-null provider is kept. Once one is held, later calls are ignored.
	 */
	public void setiOBuilder(DbProvider iOBuilder) {
		if(this.iOBuilder==null)
			this.iOBuilder = iOBuilder;
	}
	public DbProvider getiOBuilder() {
		return iOBuilder;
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
	 * Only the first non-null reload hook is kept, as with setiOBuilder.
	 */
	public void setReload(Reloadable reload) {
		if(this.reload==null)
			this.reload = reload;
	}
	@Override
	public void onDisable() {
		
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
