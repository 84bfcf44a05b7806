// Stand-in for the ad SDK's splash preload callback.
package com.qq.e.tg.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADPreloadListener {
    void onLoadSuccess();

    void onError(AdError adError);
}
