// Stand-in for the contacts sync SDK's (obfuscated) class registry: only the sync network adapter is in the app.
package com.tencent.qqpim.sdk.defines;

public final class a_2 {
    private a_2() {
    }

    public static String e(int index) {
        if (index == d.E_CLASS_INDEX_DHWNETADAPTER.a()) {
            return "com.tencent.qqpim.sdk.libs.netengine.DhwNetAdapter";
        }
        return null;
    }
}
