/*
 * Sorts article records by handle money, highest first, under the id price-decline; compare casts
 * both arguments and delegates to compareRecords.
 */
package com.weltalin.auction.gui;

public class PriceDeclineCategory extends Category {

    public PriceDeclineCategory(){
        super("price-decline");
    }

    public int compareRecords(ArticleRecord o1, ArticleRecord o2) {
        return o2.getHandle().getMoney()-o1.getHandle().getMoney();
    }

    @Override
    public int compare(Object o, Object o1) {
        return compareRecords((ArticleRecord) o,(ArticleRecord) o1);
    }
}
