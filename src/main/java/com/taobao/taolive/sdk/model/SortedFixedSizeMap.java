/*
 * Bounded sorted map: entries stay ordered by the given comparator, and after every insert the
 * smallest keys are evicted until at most mMax remain. All methods except size() synchronize on
 * the instance.
 */
package com.taobao.taolive.sdk.model;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public class SortedFixedSizeMap<K, V> {
    public int mMax;
    public TreeMap<K, V> map;

    public SortedFixedSizeMap(int size, Comparator<? super K> comparator) {
        this.mMax = size;
        this.map = new TreeMap<>(comparator);
    }

    /**
     * Polls the first entry size minus mMax times; with mMax 3 and five entries, n is 2 and the
     * two smallest keys go, while a map within bounds is left alone.
     */
    private void ensureSize() {
        int n = this.map.size() - this.mMax;
        while (true) {
            int i = n - 1;
            if (n > 0) {
                this.map.pollFirstEntry();
                n = i;
            } else {
                return;
            }
        }
    }

    public synchronized void clear() {
        this.map.clear();
    }

    public synchronized V get(K k) {
        return this.map.get(k);
    }

    public synchronized K getFirstKey() {
        return this.map.firstKey();
    }

    /**
     * Returns a copy of all values whose keys come strictly after order, leaving the map
     * unchanged.
     */
    public synchronized ArrayList<V> getFromOrder(K order) {
        return new ArrayList<>(this.map.tailMap(order, false).values());
    }

    public synchronized K getLastKey() {
        return this.map.lastKey();
    }

    public synchronized boolean putInOrder(K k, V v) {
        this.map.put(k, v);
        ensureSize();
        return true;
    }

    public int size() {
        return this.map.size();
    }

    /**
     * Unlike the one-argument form, this consumes what it returns, because polling the tail view
     * removes entries from the map. With keys 1 to 5, order 2 and count 2, it returns the values
     * of 3 and 4 and leaves 1, 2 and 5.
     */
    public synchronized ArrayList<V> getFromOrder(K order, int count) {
        ArrayList<V> results;
        int i = 0;
        results = new ArrayList<>();
        NavigableMap<K, V> tailMap = this.map.tailMap(order, false);
        if (tailMap.size() > 0) {
            while (true) {
                int index = i;
                if (index >= count) {
                    break;
                }
                Map.Entry<K, V> pair = tailMap.pollFirstEntry();
                if (pair == null) {
                    break;
                }
                results.add(pair.getValue());
                i = index + 1;
            }
        }
        return results;
    }

    public synchronized boolean putInOrder(Map<K, V> map2) {
        // Trimming runs once after the whole batch, so only the mMax largest keys among old and
        // new entries survive.
        this.map.putAll(map2);
        ensureSize();
        return true;
    }
}
