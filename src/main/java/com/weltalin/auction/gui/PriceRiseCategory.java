/*
 * Sorts article records by handle money, lowest first, under the id price-rise; compare casts both
 * arguments and delegates to compareRecords.
 */
package com.weltalin.auction.gui;

public class PriceRiseCategory extends Category {

    public int compareRecords(ArticleRecord o1, ArticleRecord o2) {
        return o1.getHandle().getMoney()-o2.getHandle().getMoney();
    }

    public PriceRiseCategory() {
        super("price-rise");
    }

    @Override
    public int compare(Object o, Object o1) {
        return compareRecords((ArticleRecord)o,(ArticleRecord)o1);
    }
}
