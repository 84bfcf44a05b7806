package com.qq.qcloud.statistic.monitor.utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class LRULinkedHashMap<K, V> extends LinkedHashMap<K, V> {
    private int capacity;

    /** Keeps at most capacity entries, in access order, so the least recently used goes first. */
    public LRULinkedHashMap(int capacity) {
        super(capacity, 0.75f, true);
        this.capacity = capacity;
    }

    @Override
    public boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        // Once the size passes capacity, the least recent entry is dropped after each insert; with
        // capacity 0 every insert is dropped at once.
        return size() > capacity;
    }
}
