// Stand-in for the splash ad SDK's video playback listener: the events a splash video player reports.
package com.qq.e.tg.splash;

public interface ITangramPlayerListenerV2 {
    void onVideoReady();

    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    void onVideoComplete();

    void onVideoStop();

    void onVideoError();

    void onVideoFirstFrameRendered();
}
