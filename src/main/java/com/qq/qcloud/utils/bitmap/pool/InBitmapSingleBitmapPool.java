/*
 * Declares a bitmap pool with an empty constructor and a private map subclass that drops its
 * eldest entry whenever a put leaves size above mCapacity.
 */
package com.qq.qcloud.utils.bitmap.pool;

import java.util.LinkedHashMap;
import java.util.Map;

public class InBitmapSingleBitmapPool extends BitmapPool {

    public InBitmapSingleBitmapPool() {
    }

    private class LRULinkedHashMap<K, V> extends LinkedHashMap<K, V> {
        private static final long serialVersionUID = 1L;
        private int mCapacity;

        @Override
        public boolean removeEldestEntry(Map.Entry<K, V> eldest) {
            // Called by LinkedHashMap after each insertion; returning true removes the eldest
            // entry.
            return size() > mCapacity;
        }

        public LRULinkedHashMap() {
        }
    }
}
