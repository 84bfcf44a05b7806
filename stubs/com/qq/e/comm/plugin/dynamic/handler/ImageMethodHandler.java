// Stand-in for the ad SDK's image bridge of a dynamic native ad; with no template engine no call reaches it, so it handles none.
package com.qq.e.comm.plugin.dynamic.handler;

import android.view.View;

import com.qq.e.comm.plugin.dynamic.callback.MosaicListener;
import com.tencent.ams.dsdk.core.DKEngine;
import com.tencent.ams.dsdk.event.DKMethodHandler;

import org.json.JSONObject;

public class ImageMethodHandler implements DKMethodHandler {
    private final MosaicListener listener;
    private View containerView;

    public ImageMethodHandler(MosaicListener listener) {
        this.listener = listener;
    }

    public void setContainerView(View containerView) {
        this.containerView = containerView;
    }

    @Override
    public String getModuleId() {
        return "UnifiedImage";
    }

    @Override
    public boolean invoke(DKEngine<DKEngine.OnCreateEngineListener> dkEngine, String methodName, JSONObject params,
            Callback callback) {
        return false;
    }
}
