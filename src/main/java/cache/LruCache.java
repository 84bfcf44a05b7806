package cache;

/**
 * A cache that keeps at most maxSize entries and drops the least recently used one first.
 */
public class LruCache<K, V> extends android.util.LruCache<K, V> {

    public LruCache(int maxSize) {
        super(maxSize);
    }
}
