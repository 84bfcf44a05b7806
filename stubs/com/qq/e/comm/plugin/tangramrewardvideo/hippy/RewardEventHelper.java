// Stand-in for the ad SDK's reward page events sent to the page's engine.
package com.qq.e.comm.plugin.tangramrewardvideo.hippy;

import com.qq.e.comm.plugin.device.JsonUtil;
import com.qq.e.comm.plugin.tangramrewardvideo.dynamic.DKRewardedController;

import org.json.JSONObject;

public class RewardEventHelper {
    public static void notifyExtraRewardPageClicked(boolean clicked, DKRewardedController controller, boolean fromNative) {
        send(controller, "extraRewardPageClicked", clicked);
    }

    public static void notifyExposureTime(long time, DKRewardedController controller, boolean fromNative) {
        send(controller, "expTime", time);
    }

    public static void notifyLaunchApp(DKRewardedController controller, boolean fromNative) {
        send(controller, "launchApp", true);
    }

    private static void send(DKRewardedController controller, String key, Object value) {
        if (controller == null) {
            return;
        }
        JSONObject params = JsonUtil.newObject();
        JsonUtil.put(params, key, value);
        controller.sendRewardInstanceEvent2Hippy(params);
    }
}
