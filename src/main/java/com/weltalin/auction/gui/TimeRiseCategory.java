/*
 * Sorts article records by handle remaining time, shortest first, under the id time-rise. The
 * difference is cast to int, and compare delegates to compareRecords.
 */
package com.weltalin.auction.gui;

public class TimeRiseCategory extends Category {

    public int compareRecords(ArticleRecord o1, ArticleRecord o2) {
        return (int) (o1.getHandle().getRemainingTime()-o2.getHandle().getRemainingTime());
    }

    public TimeRiseCategory() {
        super("time-rise");
    }

    @Override
    public int compare(Object o, Object o1) {
        return compareRecords((ArticleRecord)o,(ArticleRecord)o1);
    }
}
