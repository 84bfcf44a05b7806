/*
 * A map capped at maxSize entries that drops the earliest inserted entry when full. Reads don't
 * change that order, because the LinkedHashMap keeps insertion order.
 */
package talvarix.internal;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * 简单的缓存，数量达到上限时移除最早插入的条目。
 */
public final class LruCache2<K, V> {
    /**
     * 最大的缓存数量的大小
     */
    public int maxSize = -1;
    /**
     * 缓存哈希表
     */
    public LinkedHashMap<K, V> map;

    public LruCache2() {
        map = new LinkedHashMap<K, V>();
        maxSize = 200;
    }

    public final V get(K key) {
        return map.get(key);
    }


    public final V put(K key, V value) {
        // With the default maxSize of 200 and 200 entries present, putting a new key first removes
        // the earliest inserted key, leaving 199, and then adds the new one to reach 200 again.
        if (map.size() >= maxSize) {
            Set<K> keys = map.keySet();
            if (keys != null) {
                Iterator<K> it = keys.iterator();
                K firstKey = it.next();
                map.remove(firstKey);
            }
        }
        return map.put(key, value);
    }

}
