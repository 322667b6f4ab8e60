/*
 * Builds one row of a mail list: a clickable background button, title, sender and time texts, and
 * up to two status icons, all shifted by the same offsets. configure reads the row's bounds and
 * url from the section and each part from its own subsection. Clicking the row marks the mail read
 * for the player and opens its full view with the given callback.
 */
package com.weltalin.auction.gui;

import java.util.List;

import lk.vexview.gui.components.ButtonFunction;
import lk.vexview.gui.components.ScrollingListComponent;
import lk.vexview.gui.components.VexButton;

import org.bukkit.entity.Player;

public class MailEntry implements Configurable {
	String url;
	SizedPosition bounds = new SizedPosition();
	TextComponent title = new TextComponent();
	TextComponent sender = new TextComponent();
	TextComponent time = new TextComponent();
	ImageComponent iconItems = new ImageComponent();
	ImageComponent iconNews = new ImageComponent();

	@Override
	public void configure(BukkitConfig config) {
		this.bounds.configure(config);
		this.url = config.getStringOrDefault("url", "");
		this.title.configure(config.getSubConfig("title"));
		this.sender.configure(config.getSubConfig("sender"));
		this.time.configure(config.getSubConfig("time"));
		this.iconItems.configure(config.getSubConfig("icon-items"));
		this.iconNews.configure(config.getSubConfig("icon-news"));
	}

	public int getX() {
		return bounds.getX();
	}

	public int getW() {
		return bounds.getW();
	}

	public void setX(int x) {
		this.bounds.setX(x);
	}

	public void setW(int w) {
		this.bounds.setW(w);
	}

	public int getY() {
		return bounds.getY();
	}

	public int getH() {
		return bounds.getH();
	}

	public void setY(int y) {
		this.bounds.setY(y);
	}

	public void setH(int h) {
		this.bounds.setH(h);
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<ScrollingListComponent> createEntry(AuctionRecord record, MailCallback callback, Player p, Object id,
			int offsetX, int offsetY) {
		List<ScrollingListComponent> loc = CollectionFactory.newArrayList();
		// The button id joins the row id and the player's UUID, so rows of different players never
		// share an id, and the same url serves as both normal and hover image. The click action
		// uses the captured p, not the player passed to run.
		VexButton vexButton = new VexButton(id + "-" + p.getUniqueId().toString(), "", this.url, this.url,
				getX() + offsetX, getY() + offsetY, getW(), getH(), new ButtonFunction() {
					public void run(Player player) {
						MailManager.markRead(p, record);
						AuctionGuiManager.openEmail(p, record, callback);
					}
				});
		loc.add(vexButton);
		// Each text part fills {value} and {index}; id must be an Integer because it is cast for
		// the one-based index, so row 0 shows index 1.
		loc.add(this.title.createText(p, new TextReplacer() {
			@Override
			public String replace(String text) {
				return text.replace("{value}", record.getData().getTitle()).replace("{index}",
						Integer.toString((Integer) id + 1));
			}
		}, offsetX, offsetY));
		loc.add(this.sender.createText(p, new TextReplacer() {
			@Override
			public String replace(String text) {
				// Mail whose sender field is "console" shows the configured system name, with a
				// built-in default; any other sender shows the stored sender value as it is.
				String name = ConfigManager.getConfig().getStringOrDefault("base.system-name", "&d系统");
				if (!"console".equals(record.getData().getSenderUuid())) {
					name = record.getData().getSenderUuid();
				}
				return text.replace("{value}", name).replace("{index}", Integer.toString((Integer) id + 1));
			}
		}, offsetX, offsetY));
		loc.add(this.time.createText(p, new TextReplacer() {
			@Override
			public String replace(String text) {
				return text.replace("{value}", TimeSortUtil.formatDate(record.getData().getSendTime())).replace("{index}", Integer.toString((Integer) id + 1));
			}
		}, offsetX, offsetY));
		// The news icon appears only for unread mail, and the items icon only while the items are
		// not taken out.
		if (record.getData().getStatus() == MailData.ReadStatus.UNREAD) {
			loc.add(this.iconNews.createImage(p, offsetX, offsetY));
		}
		if (record.getData().getTakeOut() == MailData.TakeOutStatus.NO) {
			loc.add(this.iconItems.createImage(p, offsetX, offsetY));
		}
		return loc;
	}
}
