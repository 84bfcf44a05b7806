// Stand-in for the ad SDK's click event tracker: no report leaves the device (no ads, no network), so each event is only logged.
package com.qq.e.comm.plugin.base.ad.clickcomponent.tracker;

import com.qq.e.comm.util.GDTLogger;

import org.json.JSONObject;

public class ClickEventTracker {
    private static final ClickEventTracker INSTANCE = new ClickEventTracker();

    public static ClickEventTracker getInstance() {
        return INSTANCE;
    }

    /** type is the kind of jump (2 a third-party app); ext carries extra fields. */
    public void trackEvent(JSONObject cgi, int type, JSONObject ext) {
        GDTLogger.d("click event " + type + " " + (cgi == null ? "" : cgi.optString("traceid")));
    }
}
