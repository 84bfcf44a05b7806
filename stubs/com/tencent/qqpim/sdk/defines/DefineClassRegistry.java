// Stand-in for the contacts sync SDK's class registry: it names the classes of a_2's registry.
package com.tencent.qqpim.sdk.defines;

public final class DefineClassRegistry {
    private DefineClassRegistry() {
    }

    public static String getClassName(int index) {
        return a_2.e(index);
    }
}
