// Stand-in for the ad SDK's "close" bridge of a dynamic reward page: the page asks the host to close.
package com.qq.e.comm.plugin.tangramrewardvideo.dynamic.handler;

import com.qq.e.comm.plugin.tangramrewardvideo.dynamic.model.RewardParams;
import com.tencent.ams.dsdk.core.DKEngine;
import com.tencent.ams.dsdk.event.DKMethodHandler;

import org.json.JSONObject;

public class CloseMethodHandler implements DKMethodHandler {
    public interface CloseCallback {
        void onClose();
    }

    private final RewardParams rewardParams;
    private final CloseCallback callback;

    public CloseMethodHandler(RewardParams rewardParams, CloseCallback callback) {
        this.rewardParams = rewardParams;
        this.callback = callback;
    }

    @Override
    public String getModuleId() {
        return "RewardClose";
    }

    @Override
    public boolean invoke(DKEngine<DKEngine.OnCreateEngineListener> dkEngine, String methodName, JSONObject params,
            Callback cb) {
        if (!"close".equals(methodName)) {
            return false;
        }
        if (callback != null) {
            callback.onClose();
        }
        return true;
    }
}
