// Stand-in for the ad SDK's general bridge of a dynamic reward page; with no page engine no call reaches it, so it handles none.
package com.qq.e.comm.plugin.tangramrewardvideo.dynamic.handler;

import com.qq.e.comm.plugin.tangramrewardvideo.dynamic.model.RewardParams;
import com.tencent.ams.dsdk.core.DKEngine;
import com.tencent.ams.dsdk.event.DKMethodHandler;

import org.json.JSONObject;

public class HippyMethodHandler implements DKMethodHandler {
    private final RewardParams rewardParams;

    public HippyMethodHandler(RewardParams rewardParams) {
        this.rewardParams = rewardParams;
    }

    @Override
    public String getModuleId() {
        return "RewardHippy";
    }

    @Override
    public boolean invoke(DKEngine<DKEngine.OnCreateEngineListener> dkEngine, String methodName, JSONObject params,
            Callback cb) {
        return false;
    }
}
