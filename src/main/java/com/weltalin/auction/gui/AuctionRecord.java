package com.weltalin.auction.gui;

import com.weltalin.tools.sql.model.Model;

/**
 * 一封邮件的记录, 与 ArticleRecord 对应商品记录一样
 */
public class AuctionRecord {
	private Model model;
	private final MailData data;
	/**
	 * Takes the other record's model and copies its data into this record's own data.
	 */
	public void copyFrom(AuctionRecord other) {
		model = other.getModel();
		data.copyFrom(other.getData());
	}
	public AuctionRecord(Model model, MailData data) {
		this.model = model;
		this.data = data;
	}
	public Model getModel() {
		return model;
	}
	public MailData getData() {
		return data;
	}
}
