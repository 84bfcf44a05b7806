// Stand-in for the Meizu push SDK: there is no Meizu push service on this host, so registering fails and the caller falls back.
package com.meizu.cloud.pushsdk;

import android.content.Context;

public class PushManager {
    public static void register(Context context, String appId, String appKey) {
        throw new IllegalStateException("Meizu push service not present");
    }
}
