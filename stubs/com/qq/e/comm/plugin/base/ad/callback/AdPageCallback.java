// Stand-in for the ad SDK's page callback of a click: what the click chain asks of the ad page.
package com.qq.e.comm.plugin.base.ad.callback;

import com.qq.e.comm.plugin.base.media.video.GDTVideoView;
import com.qq.e.comm.plugin.webview.inner.IInnerWebViewExt;

public interface AdPageCallback {
    void onAdCloseClicked();

    /** The click chain begins and ends. */
    void onClickStart();

    void onClickEnd();

    void onOriginalExposure();

    IInnerWebViewExt getInnerWebView(int index);

    int getClickStartEventId();

    int getClickSuccessEventId();

    int getClickFailEventId();

    int getVideoDuration();

    int getVideoPosition();

    GDTVideoView getVideoView();

    boolean isVideoPlaying();

    void pauseVideo();

    void resumeVideo();
}
