// Stand-in for the ad SDK's splash ad: every fetch answers "no ad", so nothing is ever shown.
package com.qq.e.tg.splash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.constants.LoadAdParams;

public class TGSplashAD {
    private final TGSplashAdListenerV2 listener;
    private LoadAdParams loadAdParams;

    public TGSplashAD(Context context, String appId, String posId, TGSplashAdListenerV2 listener) {
        this.listener = listener;
    }

    public void setLoadAdParams(LoadAdParams params) {
        this.loadAdParams = params;
    }

    public void fetchAdOnly() {
        NoAd.post(() -> listener.onNoAD(NoAd.error()));
    }

    /** With no fetched ad there is nothing to put in the container. */
    public void showAd(ViewGroup container) {
    }

    public void setAdLogoView(View view) {
    }

    public void setNeedUseCustomFloatViewPosition(boolean custom) {
    }

    public void setFloatView(View view) {
    }

    public void setPreloadView(View view) {
    }

    public void setSkipView(View view) {
    }

    public void setPureSkipView(View view) {
    }
}
