// Stand-in for the ad SDK's ad event reports: nothing leaves the device (no ads, no network), so each is only logged.
package com.qq.e.comm.plugin.device;

import com.qq.e.comm.plugin.stat.StatParams;
import com.qq.e.comm.util.GDTLogger;

import org.json.JSONObject;

public class ReportUtil {
    public static void report(int action, int sub, String posId, JSONObject adInfo, StatParams params) {
        GDTLogger.d("report " + action + "/" + sub + " pos " + posId + (params == null ? "" : " " + params));
    }
}
