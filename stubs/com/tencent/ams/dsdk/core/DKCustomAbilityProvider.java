// Stand-in for the dynamic ad engine's hook for host abilities: the players and download manager the host lends a template; null is none.
package com.tencent.ams.dsdk.core;

import android.content.Context;

import com.tencent.ams.dsdk.download.DKDownloadManager;
import com.tencent.ams.dsdk.view.video.DKVideoPlayer;
import com.tencent.ams.dsdk.view.video.glvideo.DKGLVideoPlayer;

public interface DKCustomAbilityProvider {
    default DKVideoPlayer getDKVideoPlayer(Context context) {
        return null;
    }

    default DKGLVideoPlayer getDKGLVideoPlayer(Context context) {
        return null;
    }

    default com.tencent.ams.dsdk.view.webview.DKWebView getDKWebView(Context context) {
        return null;
    }

    default DKDownloadManager getDownloadManager(Context context) {
        return null;
    }
}
