// Stand-in for the ad SDK's "show" bridge of a dynamic native ad: the template tells the host it is showing.
package com.qq.e.comm.plugin.dynamic.handler;

import com.qq.e.comm.plugin.dynamic.callback.MosaicListener;
import com.tencent.ams.dsdk.core.DKEngine;
import com.tencent.ams.dsdk.event.DKMethodHandler;

import org.json.JSONObject;

public class ShowMethodHandler implements DKMethodHandler {
    public interface ShowListener {
        void onShow();
    }

    private final MosaicListener listener;
    private final ShowListener showListener;

    public ShowMethodHandler(MosaicListener listener, ShowListener showListener) {
        this.listener = listener;
        this.showListener = showListener;
    }

    @Override
    public String getModuleId() {
        return "UnifiedShow";
    }

    @Override
    public boolean invoke(DKEngine<DKEngine.OnCreateEngineListener> dkEngine, String methodName, JSONObject params,
            Callback callback) {
        if (!"onShow".equals(methodName)) {
            return false;
        }
        if (showListener != null) {
            showListener.onShow();
        }
        return true;
    }
}
