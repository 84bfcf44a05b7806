// Stand-in for the splash ad SDK's request helper: fills the request parameters from the current selection.
package com.qq.e.comm.plugin.tangramsplash.fusionsdkimpl;

import com.qq.e.comm.plugin.tangramsplash.fusionsdkimpl.model.SplashRequestParams;
import com.qq.e.comm.plugin.tangramsplash.selector.SelectorConfig;

public final class SplashFusionHelper {
    private SplashFusionHelper() {
    }

    public static void prepareRequest(SelectorConfig.SelectorState state, SelectorConfig config,
            SplashRequestParams params, boolean preload) {
        if (state == null || params == null) {
            return;
        }
        params.appId = state.appId;
        params.placementId = state.placementId;
        params.sign = state.sign;
        params.preload = preload;
    }
}
