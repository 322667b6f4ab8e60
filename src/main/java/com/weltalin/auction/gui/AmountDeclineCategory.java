/*
 * Sorts article records by handle amount, largest first, under the id amount-decline; compare
 * casts both arguments and delegates to compareRecords.
 */
package com.weltalin.auction.gui;

public class AmountDeclineCategory extends Category {

    public AmountDeclineCategory() {
        super("amount-decline");
    }

    public int compareRecords(ArticleRecord o1, ArticleRecord o2) {
        return o2.getHandle().getAmount()-o1.getHandle().getAmount();
    }

    @Override
    public int compare(Object o, Object o1) {
        return compareRecords((ArticleRecord) o,(ArticleRecord) o1);
    }

}
