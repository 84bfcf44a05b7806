/*
 * Holds one key, fixed at construction, as a Map.Entry, together with a value that setValue may
 * replace.
 */
package com.qq.qcloud.ps.view;

import java.util.Map;

/**
 * A fixed pair of a key and its value.
 */
final class KeyValueEntry<K, V> implements Map.Entry<K, V> {

    private final K key;
    private V value;

    KeyValueEntry(K key, V value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public K getKey() {
        return key;
    }

    @Override
    public V getValue() {
        return value;
    }

    @Override
    public V setValue(V value) {
        // Follows the Map.Entry contract of handing back the value being replaced.
        V old = this.value;
        this.value = value;
        return old;
    }
}
