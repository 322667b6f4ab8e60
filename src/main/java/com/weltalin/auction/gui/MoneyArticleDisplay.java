/*
 * Displays a money article. It caches the icon built from base.money.item with {value} replaced by
 * the amount, and it formats the name with an optional unit suffix; getValue returns the raw
 * amount.
 */
package com.weltalin.auction.gui;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class MoneyArticleDisplay implements ArticleDisplay {

    private ItemStack stack;

    private int money;


    public MoneyArticleDisplay(int money) {
        this.money = money;
    }


    @Override
    public ItemStack getItem(Article a) {
        // The icon is built once and then cached; callers get clones, so the cached stack stays
        // unchanged.
        if(stack==null){
            stack=ConfigManager.getConfig().getItem("base.money.item",
                    new BukkitConfig.Replacement("{value}",Integer.toString(money)));
            // A config error gives a plain paper stack. It is not cached, so the build is tried
            // again and the console is warned on every call.
            if(stack==null){
                MessageUtil.sendConsole("金币的显示物品生成错误,请检查配置文件");
                return new ItemStack(Material.PAPER);
            }
        }
        return stack.clone();
    }

    @Override
    public String getName(Article a) {
        BukkitConfig config = ConfigManager.getConfig();
        String format=config.getStringOrDefault("base.money.name","&f[&e金币 &c&lX &f{value}&f]");
        int multiple=MoneyArticleType.getInstance().getUnitValue();
        final String suffix=config.getStringOrDefault("base.money.multiple-unit","W");
        String display=Integer.toString(money);
        // A non-blank suffix shows whole units. With a unit value of 10000 and the suffix W, 50000
        // shows as "5W", and because of integer division 55000 also shows as "5W". A blank suffix
        // shows the raw number.
        if(suffix.trim().length()!=0){
            int units=money/multiple;
            display=units+suffix;
        }
        return format.replace("{value}",display);
    }

    @Override
    public Object getValue() {
        return money;
    }


}
