package eventcore;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A thread-safe map from a key to a list of values. The lists are copy-on-write, so a list got
 * from get can be iterated while others add or remove.
 */
public class MultiValueMap<K, V> {
    public final ConcurrentHashMap<K, CopyOnWriteArrayList<V>> map = new ConcurrentHashMap<K, CopyOnWriteArrayList<V>>();

    public List<V> get(K key) {
        return map.get(key);
    }

    /**
     * With unique set, a value equal to one already under the key is not added and false is
     * returned.
     */
    public boolean add(K key, V value, boolean unique) {
        CopyOnWriteArrayList<V> list = map.get(key);
        if (list == null) {
            CopyOnWriteArrayList<V> created = new CopyOnWriteArrayList<V>();
            list = map.putIfAbsent(key, created);
            if (list == null) {
                list = created;
            }
        }
        if (unique) {
            return list.addIfAbsent(value);
        }
        return list.add(value);
    }

    /**
     * Removes and returns the first value under the key that the given object equals (the
     * object's equals decides), or null.
     */
    @SuppressWarnings("unchecked")
    public V remove(K key, Object match) {
        CopyOnWriteArrayList<V> list = map.get(key);
        if (list == null) {
            return null;
        }
        for (V v : list) {
            if (match == v || (match != null && match.equals(v))) {
                if (list.remove(v)) {
                    return v;
                }
            }
        }
        return null;
    }
}
