/*
 * Sorts article records by handle remaining time, longest first, under the id time-decline. The
 * difference is cast to int, and compare delegates to compareRecords.
 */
package com.weltalin.auction.gui;

public class TimeDeclineCategory extends Category {

    public int compareRecords(ArticleRecord o1, ArticleRecord o2) {
        return (int) (o2.getHandle().getRemainingTime()-o1.getHandle().getRemainingTime());
    }

    public TimeDeclineCategory() {
        super("time-decline");
    }

    @Override
    public int compare(Object o, Object o1) {
        return compareRecords((ArticleRecord)o,(ArticleRecord)o1);
    }
}
