// Stand-in for the ad SDK's splash preloader: there is never an ad to preload.
package com.qq.e.tg.splash;

import android.content.Context;

import com.qq.e.comm.constants.LoadAdParams;

public class TGSplashPreloader {
    public TGSplashPreloader(Context context, String appId, String posId, LoadAdParams params) {
    }

    public void execute(final SplashADPreloadListener listener) {
        NoAd.post(() -> listener.onError(NoAd.error()));
    }
}
