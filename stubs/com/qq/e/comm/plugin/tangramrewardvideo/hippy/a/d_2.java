// Stand-in for the reward video Hippy page's shared state: the ad info of the page being shown (none here, as no ads are shown).
package com.qq.e.comm.plugin.tangramrewardvideo.hippy.a;

import org.json.JSONObject;

public final class d_2 {
    private static final d_2 INSTANCE = new d_2();

    private volatile JSONObject adInfo;

    public static d_2 a() {
        return INSTANCE;
    }

    /** The ad info of the current page, or null. */
    public JSONObject b() {
        return adInfo;
    }
}
