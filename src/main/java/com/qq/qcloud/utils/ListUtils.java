package com.qq.qcloud.utils;

import java.util.Collection;

/**
 * Another name for CollectionUtils, with the int array form the share bridge needs.
 */
public class ListUtils extends CollectionUtils {

    public static int[] toIntArray(Collection<Integer> values) {
        int[] out = new int[values == null ? 0 : values.size()];
        int i = 0;
        if (values != null) {
            for (Integer v : values) {
                out[i++] = v;
            }
        }
        return out;
    }
}
