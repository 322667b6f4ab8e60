/*
 * Static helpers that each return a new, mutable standard collection. newArrayList and
 * newEmptyList build the same thing. The copy methods take the given collection's elements at call
 * time, so later changes to the source don't reach the result, and a null collection makes the
 * constructor throw. copyToArrayList only forwards to copyOfArrayList, and the HashSet copy drops
 * duplicate elements.
 */
package com.weltalin.auction.gui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 集合创建工具类
 */
public class CollectionFactory {
    public static <E> ArrayList<E> newArrayList() {
        return new ArrayList<E>();
    }

    public static <E> ArrayList<E> newEmptyList() {
        return new ArrayList<E>();
    }

    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<K, V>();
    }

    public static <K, V> LinkedHashMap<K, V> newLinkedHashMap() {
        return new LinkedHashMap<K, V>();
    }

    public static <K, V> ConcurrentHashMap<K, V> newConcurrentHashMap() {
        return new ConcurrentHashMap<K, V>();
    }

    public static <E> HashSet<E> newHashSet() {
        return new HashSet<E>();
    }

    public static <E> ArrayList<E> copyOfArrayList(Collection<? extends E> collection) {
        return new ArrayList<E>(collection);
    }

    public static <E> ArrayList<E> copyToArrayList(Collection<? extends E> collection) {
        return copyOfArrayList(collection);
    }

    public static <E> HashSet<E> copyOfHashSet(Collection<? extends E> collection) {
        return new HashSet<E>(collection);
    }
}
