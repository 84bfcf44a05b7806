// Stand-in for the ad SDK's splash order: an order with no ad behind it.
package com.qq.e.tg.splash;

import android.content.Context;

public class SplashOrder {
    private final String appId;

    public SplashOrder(Context context, String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    /** An order with no ad has no interactive part. */
    public boolean isInteractive() {
        return false;
    }
}
