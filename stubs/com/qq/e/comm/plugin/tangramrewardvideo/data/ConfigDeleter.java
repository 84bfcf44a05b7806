// Stand-in for the ad SDK's check whether a placement's reward page config must be cleared; no remote switch asks for it here.
package com.qq.e.comm.plugin.tangramrewardvideo.data;

import com.qq.e.comm.plugin.config.ConfigManager2;

public class ConfigDeleter {
    public static boolean needClear(String posId) {
        return ConfigManager2.isPosConfigEqual(posId, "rewardClearAdConfig", 0, 1);
    }
}
