// Stand-in for the dynamic ad engine's script engine: there is none here, so creating one reports an initialisation error and no instance is ever handed out.
package com.tencent.ams.dsdk.core.mosaic;

import android.content.Context;

import java.util.Map;

public class DKMosaicEngine {
    /** Error code given when no engine can be created. */
    public static final int ERROR_NO_ENGINE = -1;

    public void createEngine(Context context, Map<String, String> params, OnCreateMosaicEngineListener listener) {
        if (listener != null) {
            listener.onWillCreateEngine();
            listener.onEngineInitializeError(ERROR_NO_ENGINE);
        }
    }
}
