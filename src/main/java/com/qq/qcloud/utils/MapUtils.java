package com.qq.qcloud.utils;

import java.util.HashMap;
import java.util.Map;

public class MapUtils {
    /**
     * Lets the key and value types be inferred at the call site.
     */
    public static <K, V> Map<K, V> newMap() {
        return new HashMap<K, V>();
    }
}
