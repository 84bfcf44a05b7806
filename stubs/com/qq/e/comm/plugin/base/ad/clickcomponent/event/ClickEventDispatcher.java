// Stand-in for the ad SDK's click event dispatcher: hands a click component event to the click's callback.
package com.qq.e.comm.plugin.base.ad.clickcomponent.event;

import com.qq.e.comm.plugin.base.ad.clickcomponent.ClickInfo;

public class ClickEventDispatcher {
    public static void dispatch(ClickInfo.ReportCallback callback, String event) {
        if (callback != null) {
            callback.onEvent(event);
        }
    }
}
