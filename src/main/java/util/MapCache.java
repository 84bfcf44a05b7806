package util;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A thread-safe cache of values by key; null keys and values are not stored.
 */
public class MapCache<K, V> {
    public final ConcurrentHashMap<K, V> map = new ConcurrentHashMap<K, V>();

    public V get(K key) {
        return key == null ? null : map.get(key);
    }

    public V put(K key, V value) {
        if (key == null || value == null) {
            return null;
        }
        return map.put(key, value);
    }

    public V remove(K key) {
        return key == null ? null : map.remove(key);
    }
}
