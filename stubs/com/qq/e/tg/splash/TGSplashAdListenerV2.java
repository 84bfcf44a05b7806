// Stand-in for the ad SDK's splash callbacks.
package com.qq.e.tg.splash;

import com.qq.e.comm.util.AdError;

public interface TGSplashAdListenerV2 {
    void onADFetchWithResult(SplashOrder splashOrder);

    void onADFetch();

    void onADTick(long millisUntilFinished);

    void onADExposure();

    void onADPresent();

    void onADClicked();

    void onADDismissed();

    void onADSkip();

    void onNoAD(AdError adError);
}
