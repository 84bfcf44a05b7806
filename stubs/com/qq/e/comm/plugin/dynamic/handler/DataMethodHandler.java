// Stand-in for the ad SDK's data bridge of a dynamic native ad: answers the template's request for the ad info id.
package com.qq.e.comm.plugin.dynamic.handler;

import com.qq.e.comm.plugin.dynamic.callback.MosaicListener;
import com.tencent.ams.dsdk.core.DKEngine;
import com.tencent.ams.dsdk.event.DKMethodHandler;

import org.json.JSONObject;

public class DataMethodHandler implements DKMethodHandler {
    private final MosaicListener listener;

    public DataMethodHandler(MosaicListener listener) {
        this.listener = listener;
    }

    @Override
    public String getModuleId() {
        return "UnifiedData";
    }

    @Override
    public boolean invoke(DKEngine<DKEngine.OnCreateEngineListener> dkEngine, String methodName, JSONObject params,
            Callback callback) {
        if (!"getAdInfoId".equals(methodName) || callback == null) {
            return false;
        }
        callback.onResult(listener == null ? null : listener.getAdInfoId());
        return true;
    }
}
