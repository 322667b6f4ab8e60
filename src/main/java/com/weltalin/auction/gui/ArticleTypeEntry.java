package com.weltalin.auction.gui;

/**
 * Pairs a type name with its config section. Both are fixed at construction.
 */
public class ArticleTypeEntry {
	private final String type;
	private final BukkitConfig config;

	public ArticleTypeEntry(String type, BukkitConfig config) {
		super();
		this.type = type;
		this.config = config;
	}

	public String getType() {
		return type;
	}

	public BukkitConfig getConfig() {
		return config;
	}

}
