// Stand-in for the ad SDK's click report hook of a page: click events are logged for the page (no report leaves the device).
package com.qq.e.comm.plugin.base.ad.callback;

import com.qq.e.comm.plugin.base.ad.clickcomponent.ClickInfo;
import com.qq.e.comm.util.GDTLogger;

public class ClickReportHelper {
    public static ClickInfo.ReportCallback wrap(final AdPageCallback page) {
        return new ClickInfo.ReportCallback() {
            @Override
            public void onEvent(String event) {
                GDTLogger.d("click event " + event + " of page " + page);
            }
        };
    }
}
