// Stand-in for the ad SDK's dynamic ad reports: no report leaves the device (no ads, no network), so each is only logged.
package com.qq.e.comm.plugin.dynamic;

import com.qq.e.comm.plugin.base.ad.model.NativeAdModel;
import com.qq.e.comm.util.GDTLogger;

public class ReportHelper {
    public static void report(int eventId, NativeAdModel adModel) {
        GDTLogger.d("dynamic report " + eventId + (adModel == null ? "" : " pos " + adModel.getPosId()));
    }
}
