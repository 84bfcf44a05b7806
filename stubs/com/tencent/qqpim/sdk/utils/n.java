// Stand-in for the contacts sync SDK's (obfuscated) reflection helper: builds a class by name through the given constructor, null when that fails.
package com.tencent.qqpim.sdk.utils;

public final class n {
    private n() {
    }

    public static Object a(String className, Object[] args, Class<?>[] types) {
        if (className == null) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(className);
            if (types == null || types.length == 0) {
                return cls.getDeclaredConstructor().newInstance();
            }
            return cls.getDeclaredConstructor(types).newInstance(args);
        } catch (Exception e) {
            return null;
        }
    }
}
