// Stand-in for the ad SDK's click report to the ad server: no report leaves the device (no ads, no network), so it is only logged.
package com.qq.e.comm.plugin.base.ad.clickcomponent.report;

import com.qq.e.comm.util.GDTLogger;

import org.json.JSONObject;

public class ClickCgiReporter {
    private final JSONObject clickParams;

    public ClickCgiReporter(JSONObject clickParams) {
        this.clickParams = clickParams;
    }

    /** Reports a click of the given action type with its extra fields. */
    public void report(int actionType, JSONObject ext) {
        GDTLogger.d("click report " + actionType + " " + (ext == null ? "" : ext.toString()));
    }
}
