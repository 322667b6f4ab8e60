/*
 * Sorts article records by handle amount, smallest first, under the id amount-rise; compare casts
 * both arguments and delegates to compareRecords.
 */
package com.weltalin.auction.gui;

public class AmountRiseCategory extends Category {

    public int compareRecords(ArticleRecord o1, ArticleRecord o2) {
        return o1.getHandle().getAmount()-o2.getHandle().getAmount();
    }

    public AmountRiseCategory() {
        super("amount-rise");
    }

    @Override
    public int compare(Object o, Object o1) {
        return compareRecords((ArticleRecord) o,(ArticleRecord) o1);
    }
}
