// Stand-in for the contacts sync SDK's reflection helper: builds a class by name through the given constructor, null when that fails.
package com.tencent.qqpim.sdk.utils;

public final class ReflectUtil {
    private ReflectUtil() {
    }

    public static Object newInstance(String className, Object[] args, Class<?>[] types) {
        return n.a(className, args, types);
    }
}
