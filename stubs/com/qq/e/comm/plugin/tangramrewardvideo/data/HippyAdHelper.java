// Stand-in for the ad SDK's Hippy reward page switch per placement: no placement is set to use the Hippy page here.
package com.qq.e.comm.plugin.tangramrewardvideo.data;

import com.qq.e.comm.plugin.config.ConfigManager2;

public class HippyAdHelper {
    public static boolean isHippyPos(String posId) {
        return ConfigManager2.isPosConfigEqual(posId, "rewardHippyPos", 0, 1);
    }
}
