// Stand-in for the contacts sync SDK's class registry: the sync engines are not in the app, so no class is registered for them.
package com.tencent.qqpim.sdk.defines;

public final class DefineClassRegistry {
    private DefineClassRegistry() {
    }

    public static String getClassName(int index) {
        return a_2.e(index);
    }
}
