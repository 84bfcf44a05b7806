// Stand-in for the ad SDK's "show" bridge of a dynamic reward page: the page tells the host it is showing.
package com.qq.e.comm.plugin.tangramrewardvideo.dynamic.handler;

import android.view.View;

import com.qq.e.comm.plugin.tangramrewardvideo.dynamic.model.RewardParams;
import com.tencent.ams.dsdk.core.DKEngine;
import com.tencent.ams.dsdk.event.DKMethodHandler;

import org.json.JSONObject;

public class ShowMethodHandler implements DKMethodHandler {
    public interface ShowCallback {
        void onFinished();
    }

    private final RewardParams rewardParams;
    private final ShowCallback callback;
    private View view;

    public ShowMethodHandler(RewardParams rewardParams, ShowCallback callback) {
        this.rewardParams = rewardParams;
        this.callback = callback;
    }

    public void setView(View view) {
        this.view = view;
    }

    @Override
    public String getModuleId() {
        return "RewardShow";
    }

    @Override
    public boolean invoke(DKEngine<DKEngine.OnCreateEngineListener> dkEngine, String methodName, JSONObject params,
            Callback cb) {
        if (!"onShowFinished".equals(methodName)) {
            return false;
        }
        if (callback != null) {
            callback.onFinished();
        }
        return true;
    }
}
