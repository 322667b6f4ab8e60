/*
 * Sorts a range of an array with a stable top-down merge sort, and formats dates and durations for
 * display using patterns and unit words from config.
 */
package com.weltalin.auction.gui;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;

public class TimeSortUtil {
    private static <T> void mergeSort(T[] sourceArray, T[] temp, int first, int end, Comparator<T> cmp) {
        // first and end are both inclusive, and a one-element range is already sorted.
        if (first == end) return;
        int mid = (first + end) / 2;
        mergeSort(sourceArray, temp, first, mid, cmp);
        mergeSort(sourceArray, temp, mid + 1, end, cmp);
        merge(sourceArray, temp, first, mid, end, cmp);
    }

    /**
     * Merges the sorted runs first..mid and mid+1..end into temp from index 0, then copies them
     * back; taking the left element on ties keeps equal items in their original order.
     */
    private static <T> void merge(T[] sourceArray, T[] temp, int first, int mid, int end, Comparator<T> cmp) {
        int firstIndex = first;
        int n = end - first + 1;
        int secondFirst = mid + 1;
        int j = 0;
        while (first <= mid && secondFirst <= end) {
            if (cmp.compare(sourceArray[first] , sourceArray[secondFirst]) <= 0) {
                temp[j++] = sourceArray[first++];
            } else {
                temp[j++] = sourceArray[secondFirst++];
            }
        }
        while (first <= mid) {
            temp[j++] = sourceArray[first++];
        }
        while (secondFirst <= end) {
            temp[j++] = sourceArray[secondFirst++];
        }
        for (int i = 0; i < n; i++) {
            sourceArray[firstIndex++] = temp[i];
        }
    }

    /**
     * 把array起的指定范围内的值从小到大排序
     * 
     * @param array 被排序的数组
     * @param start 排序开始的位置
     * @param end   排序结束的位置
     */
    public static void sort(Integer[] array, int start, int end) {
        sort(array, start, end, new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                return o1.intValue() - o2.intValue();
            }
        });
    }

    /**
     * 把array起的指定范围内的值从小到大排序,由cmp来比较对象的大小
     * 
     * @param array 被排序的数组
     * @param start 排序开始的位置
     * @param end   排序结束的位置
     */
    public static <T> void sort(T[] array, int start, int end, Comparator<T> cmp) {
        // The copy only gives merge a scratch array of the same length; its contents get
        // overwritten.
        T[] copyOf = Arrays.copyOf(array, array.length);
        mergeSort(array, copyOf, start, end, cmp);
    }

    public static String formatDate(long time, String format) {
        return new SimpleDateFormat(format).format(time);
    }

    public static String formatDate(long time) {
        // The pattern comes from the email config's time-format, defaulting to year-month-day with
        // hours, minutes and seconds.
        return formatDate(time, ConfigManager.getConfigOrNull("email").getStringOrDefault("time-format", "yyyy-MM-dd HH:mm:ss"));
    }

    public static String formatDuration(long time) {
        long hour = 60 * 60 * 1000L;
        String hourStr = ConfigManager.getConfig().getStringOrDefault("base.time.hour", "小时");
        // Milliseconds are rounded to whole hours, which are shown below 24; otherwise hours are
        // rounded to days. So 90 minutes gives 2 hours, 30 hours gives 1 day and 36 hours gives 2
        // days.
        long hours = Math.round((double)time / hour);
        if(hours < 24) {
            return hours + hourStr;
        }
        long day = Math.round((double)hours / 24);
        String dayStr = ConfigManager.getConfig().getStringOrDefault("base.time.day", "天");
        return day + dayStr;
    }
}
