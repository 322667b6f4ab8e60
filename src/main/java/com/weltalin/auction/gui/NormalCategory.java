/*
 * Sorts article records in ascending order of their model key, cast to int, under the id normal;
 * compare casts both arguments and delegates to compareRecords.
 */
package com.weltalin.auction.gui;

public class NormalCategory extends Category {

    public int compareRecords(ArticleRecord o1, ArticleRecord o2) {
        return (int) o1.getModel().getKey()-(int)o2.getModel().getKey();
    }

    public NormalCategory() {
        super("normal");
    }

    @Override
    public int compare(Object o, Object o1) {
        return compareRecords((ArticleRecord) o,(ArticleRecord) o1);
    }
}
