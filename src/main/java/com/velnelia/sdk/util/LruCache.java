package com.velnelia.sdk.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cache that keeps the most recently used entries within maxSize. Each entry counts
 * sizeOf(key, value), 1 unless a subclass measures it (for example in bytes).
 */
public class LruCache<K, V> {
    private final LinkedHashMap<K, V> map = new LinkedHashMap<>(0, 0.75f, true);
    private final int maxSize;
    private int size;

    public LruCache(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        this.maxSize = maxSize;
    }

    public final synchronized V get(K key) {
        return map.get(key);
    }

    public final synchronized V put(K key, V value) {
        size += sizeOf(key, value);
        V previous = map.put(key, value);
        if (previous != null) {
            size -= sizeOf(key, previous);
        }
        trimToSize(maxSize);
        return previous;
    }

    protected int sizeOf(K key, V value) {
        return 1;
    }

    private void trimToSize(int max) {
        while (size > max && !map.isEmpty()) {
            Map.Entry<K, V> eldest = map.entrySet().iterator().next();
            map.remove(eldest.getKey());
            size -= sizeOf(eldest.getKey(), eldest.getValue());
        }
    }

    public final synchronized void evictAll() {
        trimToSize(-1);
    }
}
