/*
 * Sort order for the browse list: subclasses supply compare, and isEnabled reads
 * base.category.<name>.enable, which is true when unset.
 */
package com.weltalin.auction.gui;

import java.util.Comparator;

/**
 * 排序分类, 作为比较器交给排序工具
 */
public abstract class Category implements Comparator<Object> {
    private final String name;

    public Category(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return ConfigManager.getConfig().getBooleanOrDefault("base.category." + name + ".enable", true);
    }
}
