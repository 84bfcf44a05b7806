// Stand-in for the splash ad SDK's response: no ads are served here, so the response it builds carries no ad payload.
package com.qq.e.comm.plugin.tangramsplash.fusionsdkimpl.model;

import app.ads.AdResult;
import dd.AdResponse;

public class SplashResponseBuilder implements AdResult {
    private SplashRequestParams requestParams;

    public void setRequestParams(SplashRequestParams params) {
        this.requestParams = params;
    }

    @Override
    public AdResponse getResponse() {
        return null;
    }
}
