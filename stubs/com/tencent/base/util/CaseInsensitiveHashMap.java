// Stand-in for the Tencent base library: a map whose string keys match whatever their case.
package com.tencent.base.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Keys are kept in lower case; get, put, remove and containsKey fold the key they are given. */
public class CaseInsensitiveHashMap<V> extends HashMap<String, V> {

    private static String fold(Object key) {
        return key instanceof String ? ((String) key).toLowerCase(Locale.US) : null;
    }

    @Override
    public V put(String key, V value) {
        return super.put(fold(key), value);
    }

    @Override
    public V get(Object key) {
        return super.get(fold(key));
    }

    @Override
    public boolean containsKey(Object key) {
        return super.containsKey(fold(key));
    }

    @Override
    public V remove(Object key) {
        return super.remove(fold(key));
    }

    /** A copy of a two-level map in which the keys of both levels match whatever their case. */
    public static Map<String, Map<String, Object>> transform(Map<String, Map<String, Object>> map) {
        CaseInsensitiveHashMap<Map<String, Object>> result = new CaseInsensitiveHashMap<Map<String, Object>>();
        if (map == null) {
            return result;
        }
        for (Map.Entry<String, Map<String, Object>> entry : map.entrySet()) {
            CaseInsensitiveHashMap<Object> inner = new CaseInsensitiveHashMap<Object>();
            if (entry.getValue() != null) {
                for (Map.Entry<String, Object> item : entry.getValue().entrySet()) {
                    inner.put(item.getKey(), item.getValue());
                }
            }
            result.put(entry.getKey(), inner);
        }
        return result;
    }
}
