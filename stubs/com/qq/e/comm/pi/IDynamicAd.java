// Stand-in for the ad SDK's dynamic ad, as the ad plug-in provides it.
package com.qq.e.comm.pi;

import android.view.ViewGroup;

import com.qq.e.comm.adevent.ADListener;
import com.qq.e.tg.tangram.dynamic.DynamicCustomAdData;

public interface IDynamicAd {
    void setAdListener(ADListener listener);

    String formatData(DynamicCustomAdData data);

    void showAd(ViewGroup container, String adData);

    void pauseAd();

    void resumeAd();

    void destroyAd();

    void sendEvent(String eventName, Object eventData);
}
