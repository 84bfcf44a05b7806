// Stand-in for the contacts sync SDK's (obfuscated) class registry: the sync network adapter and the DHW sync engine (a stand-in).
package com.tencent.qqpim.sdk.defines;

public final class a_2 {
    private a_2() {
    }

    public static String e(int index) {
        if (index == d.E_CLASS_INDEX_DHWNETADAPTER.a()) {
            return "com.tencent.qqpim.sdk.libs.netengine.DhwNetAdapter";
        }
        if (index == ClassIndex.E_CLASS_INDEX_DhwSyncProcessor.getValue()) {
            return "com.tencent.qqpim.sdk.sync.datasync.dhw.DhwSyncProcessor";
        }
        return null;
    }
}
