/*
 * Keeps a set of distinct values per key on top of HashMap; putValue and removeValue add or drop
 * single values, while inherited methods act on whole sets.
 */
package com.tencent.weiyun.uploader.utils;

import com.tencent.hotfix.PatchDumb;
import com.tencent.hotfix.auxiliary.AntiLazyLoad;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

public class MultiHashMap<K, V> extends HashMap<K, HashSet<V>> {
    public MultiHashMap() {
        if (PatchDumb.Dumb) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    /**
     * Null values are refused and no set is created for them. A repeated value leaves the set
     * unchanged and returns false.
     */
    public boolean putValue(K key, V value) {
        boolean result;
        if(value == null) {
            result = false;
        } else {
            HashSet<V> values = this.get(key);
            if(values == null) {
                values = new HashSet<>();
                this.put(key, values);
            }

            result = values.add(value);
        }

        return result;
    }

    public boolean removeValue(K key, V value) {
        boolean result = true;
        Collection<V> values;
        if(value == null) {
            // With a null value the key and its whole set are dropped.
            Object removed = this.remove(key);
            result = removed != null;
        } else {
            values = this.get(key);
            if(values == null || !values.remove(value)) {
                result = false;
            }

            // A key whose last value was removed is deleted rather than left with an empty set.
            if(values != null && values.isEmpty()) {
                this.remove(key);
            }
        }

        return result;
    }
}
