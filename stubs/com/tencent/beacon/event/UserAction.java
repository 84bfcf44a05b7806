// Stand-in for the Beacon analytics SDK's event entry point: events are accepted and sent nowhere.
package com.tencent.beacon.event;

import com.tencent.beacon.upload.TunnelInfo;

import java.util.Map;

public class UserAction {
    public static String getSDKVersion() {
        return "0.0.0";
    }

    public static void registerTunnel(TunnelInfo tunnel) {
    }

    public static boolean onUserActionToTunnel(String appKey, String eventName, Map<String, String> params,
                                               boolean isRealTime, boolean isImmediatelyUpload) {
        return false;
    }
}
