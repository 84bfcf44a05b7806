// Stand-in for the ad SDK's collection checks.
package com.qq.e.comm.plugin.device;

import java.util.Collection;

public class CollectionUtil {
    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> c) {
        return !isEmpty(c);
    }

    public static boolean isArrayEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
