// Stand-in for the ad SDK's exposure and video reports to the ad server: nothing leaves the device (no ads, no network), so a report only logs and answers success.
package com.qq.e.comm.plugin.base.ad.report;

import com.qq.e.comm.plugin.base.ad.model.AdRequestInfo;
import com.qq.e.comm.util.GDTLogger;

import org.json.JSONObject;

public class AdReportHelper {
    public interface ReportCallback {
        void onSuccess();

        void onFail(int code);
    }

    public static void reportOriginalExposure(String url, JSONObject adInfo) {
        GDTLogger.d("original exposure " + url);
    }

    public static void reportVideoInfo(int scene, int type, int event, int position, int playPosition, int duration,
            int lastPlayPosition, JSONObject videoReportInfo, AdRequestInfo request, ReportCallback callback) {
        GDTLogger.d("video report " + event + " at " + position + "/" + duration);
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
