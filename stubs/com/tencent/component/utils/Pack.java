// Stand-in for the Tencent component library's Pack (not served by any registry): a bag of values under keys.
package com.tencent.component.utils;

import java.util.HashMap;

public class Pack<K> {
    private final HashMap<K, Object> values = new HashMap<>();

    public void put(K key, Object value) {
        values.put(key, value);
    }
}
