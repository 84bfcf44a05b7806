// Stand-in for the dynamic ad engine's bridge from template scripts to native methods.
package com.tencent.ams.dsdk.event;

import com.tencent.ams.dsdk.core.DKEngine;

import org.json.JSONObject;

public interface DKMethodHandler {

    String getModuleId();

    boolean invoke(DKEngine<DKEngine.OnCreateEngineListener> dkEngine, String methodName, JSONObject params,
            Callback callback) throws Exception;

    interface Callback {
        void onResult(Object result);

        void onFailure(int errorCode, String message);
    }
}
