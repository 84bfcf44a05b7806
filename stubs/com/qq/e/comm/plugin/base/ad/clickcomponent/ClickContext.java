// Stand-in for the ad SDK's click context: the clicked view and how the click was made.
package com.qq.e.comm.plugin.base.ad.clickcomponent;

import com.qq.e.comm.plugin.base.ad.callback.AdPageCallback;

import java.lang.ref.WeakReference;

public class ClickContext<T> {
    private final WeakReference<T> viewRef;
    private String antiSpam;
    private int clickArea;
    private int clickPosition;
    private AdPageCallback pageCallback;

    public ClickContext(WeakReference<T> viewRef) {
        this.viewRef = viewRef;
    }

    public T getView() {
        return viewRef == null ? null : viewRef.get();
    }

    public void setAntiSpam(String antiSpam) {
        this.antiSpam = antiSpam;
    }

    public void setClickArea(int clickArea) {
        this.clickArea = clickArea;
    }

    public void setClickPosition(int clickPosition) {
        this.clickPosition = clickPosition;
    }

    public void setPageCallback(AdPageCallback pageCallback) {
        this.pageCallback = pageCallback;
    }

    public AdPageCallback getPageCallback() {
        return pageCallback;
    }
}
