/*
 * Keeps a one-to-one pairing of keys and values in two hash maps kept in step, so lookups work in
 * both directions. Every change goes through put or the two remove methods so that each pair
 * appears in both maps.
 */
package app.collect;

import java.util.Collection;
import java.util.HashMap;

public class BiMap<K, V> {
    /**
     * Public so callers can read it, but writing to either map directly would leave the two maps
     * out of step.
     */
    public final HashMap<K, V> forward = new HashMap<>();
    public final HashMap<V, K> backward = new HashMap<>();

    public void clear() {
        this.forward.clear();
        this.backward.clear();
    }

    public boolean containsKey(K key) {
        return this.forward.containsKey(key);
    }

    public K getKey(V value) {
        return this.backward.get(value);
    }

    /**
     * Nulls are refused because the remove methods read a null result as "no entry".
     */
    public void put(K key, V value) {
        if (key == null || value == null) {
            throw new IllegalArgumentException(
                    "The param key and value should be no-null.");
        }
        // Dropping the key's old pair and the value's old pair first keeps the pairing one-to-one:
        // with a→1 and b→2, put(a, 2) removes both, leaving only a→2.
        this.removeByKey(key);
        this.removeByValue(value);
        this.forward.put(key, value);
        this.backward.put(value, key);
    }

    public V removeByKey(K key) {
        V value = this.forward.remove(key);
        if (value != null) {
            this.backward.remove(value);
        }
        return value;
    }

    public K removeByValue(V value) {
        K key = this.backward.remove(value);
        if (key != null) {
            this.forward.remove(key);
        }
        return key;
    }

    public Collection<V> values() {
        // This is the forward map's backed view, so it changes as the map changes.
        return this.forward.values();
    }
}
