// Stand-in for the ad SDK's serializer of the ad handed to the reward page.
package com.qq.e.comm.plugin.tangramrewardvideo.hippy.model;

public class RewardAdSerializer {
    public static String serialize(RewardAdParams params) {
        return params == null ? null : params.json.toString();
    }
}
