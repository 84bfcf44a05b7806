// Stand-in for the ad SDK's result of choosing the app's own splash: whether the app splash is switched off and the error code.
package com.qq.e.comm.plugin.base.ad.model;

public class AppSplashResult {
    private boolean disableAppSplash;
    private int errorCode;

    public AppSplashResult(boolean disableAppSplash, int errorCode) {
        this.disableAppSplash = disableAppSplash;
        this.errorCode = errorCode;
    }

    public boolean isDisableAppSplash() {
        return disableAppSplash;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
