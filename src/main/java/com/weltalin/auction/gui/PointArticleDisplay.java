/*
 * Displays a point article. It caches the icon built from base.point.item with {value} replaced by
 * the points, and it formats the name from base.point.name; getValue returns the raw point count.
 */
package com.weltalin.auction.gui;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class PointArticleDisplay implements ArticleDisplay {

    private ItemStack stack;

    private int point;

    public PointArticleDisplay(int oneAmount) {
        this.point=oneAmount;
    }

    @Override
    public ItemStack getItem(Article a) {
        // The icon is built once and then cached; callers always receive a clone.
        if(stack==null){
            stack=ConfigManager.getConfig().getItem("base.point.item",
                    new BukkitConfig.Replacement("{value}",Integer.toString(point)));
            // The fallback paper stack is not cached, so a bad config is retried and reported on
            // each call.
            if(stack==null){
                MessageUtil.sendConsole("点券的显示物品生成错误,请检查配置文件");
                return new ItemStack(Material.PAPER);
            }
        }
        return stack.clone();
    }

    @Override
    public String getName(Article a) {
        BukkitConfig config = ConfigManager.getConfig();
        String format=config.getStringOrDefault("base.point.name","&f[&d点券 &c&lX &f{value}&f]");
        return format.replace("{value}",Integer.toString(point));
    }


    @Override
    public Object getValue(){
        return point;
    }

}
