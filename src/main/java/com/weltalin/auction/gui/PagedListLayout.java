/*
 * Lays out one page of a window's listings as stacked rows, taking the page number from the window
 * and handing each row to the article entry layout.
 */
package com.weltalin.auction.gui;

import java.util.List;

import lk.vexview.gui.components.VexComponents;

import org.bukkit.entity.Player;

public class PagedListLayout implements Configurable{
	public PagedListLayout() {
	}
	Position origin = new Position();
	int perPage;
	int spacing;
	int rowHeight;
	ListingEntryLayout itemLayout = new ListingEntryLayout();
	
	@Override
	public void configure(BukkitConfig config) {
		perPage = config.getIntOrDefault("number", 8);
		spacing = config.getIntOrDefault("space", 8);
		rowHeight = config.getIntOrDefault("one-h", 22);
		origin.configure(config);
		itemLayout.configure(config.getSubConfig("article"));
	}
		
	public List<VexComponents> buildComponents(BrowseWindow window,Player player) {
		List<VexComponents> components = CollectionFactory.newArrayList();
		List<ArticleRecord> items = window.getItems();
		int page = window.getPage();
        // Pages start at 0. With 20 items and 8 per page, page 2 starts at index 16 and end is
        // clipped from 24 to 20, giving 4 rows; a page past the end yields no rows.
        int start = page * perPage;
        int end = start + perPage;
        if(items.size() - start < perPage) {
        	end = items.size(); 
        }
        int i = start;
        // j counts rows within the page; with the defaults of 22 high and 8 apart, row 3 sits 90
        // below the origin.
        int j = 0;
        while (i < end) {
            ArticleRecord article = items.get(i);
            int offsetY = j * (rowHeight + spacing) + origin.getY() ; //根据条目在当前页中的序号决定Y坐标
            
            int offsetX = origin.getX();
            components.addAll(itemLayout.buildEntry(window, article, player, j, offsetX, offsetY));
            i++;
            j++;
        }
		return components;
	}

	public double getPerPage() {
		return perPage;
	}

}
