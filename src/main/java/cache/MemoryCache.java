package cache;

import android.util.LruCache;

/**
 * Items kept in memory by key, at most maxSize of them; the least recently used goes first.
 */
public class MemoryCache<K, V> {

    private final LruCache<K, V> entries;

    public MemoryCache(int maxSize) {
        entries = new LruCache<K, V>(maxSize);
    }

    public V put(K key, V value) {
        return entries.put(key, value);
    }

    public V get(K key) {
        return entries.get(key);
    }
}
