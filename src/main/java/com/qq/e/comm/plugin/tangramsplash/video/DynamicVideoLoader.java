/*
 * Answers the dynamic engine's video requests by looking up an already cached file for the
 * position; nothing is downloaded. Loading by vid does nothing, and loading by URL reports start
 * and then either the absolute cached path or null.
 */
package com.qq.e.comm.plugin.tangramsplash.video;

import android.text.TextUtils;

import com.qq.e.comm.plugin.device.FileUtil2;
import com.qq.e.comm.util.GDTLogger;
import com.tencent.ams.dsdk.view.video.VideoLoader;

import java.io.File;

public class DynamicVideoLoader implements VideoLoader {

    private final String posId;

    public DynamicVideoLoader(String posId) {
        this.posId = posId;
    }

    /**
     * No callback is ever made here, so a caller waiting on the listener never hears back.
     */
    @Override
    public void loadVideoByVid(String vid, VideoLoadListener videoLoadListener) {
    }

    @Override
    public void loadVideoByUrl(String url, VideoLoadListener videoLoadListener) {
        // A null listener ends the call with only a log; an empty URL gets onLoadFinish(null)
        // without onLoadStart.
        if (videoLoadListener == null) {
            GDTLogger.e("[SplashAdDynamicVideoLoader] loadVideo videoLoadListener == null");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            videoLoadListener.onLoadFinish(null);
            return;
        }
        GDTLogger.i("[SplashAdDynamicVideoLoader] loadVideo onLoadStart");
        videoLoadListener.onLoadStart();
        // Cache type 2 keyed by position id and URL, the same lookup the player performs by ad id.
        File file = FileUtil2.getCacheFile(2, posId, url);
        if (file.exists()) {
            GDTLogger.i("[SplashAdDynamicVideoLoader] loadVideo file.exists");
            videoLoadListener.onLoadFinish(file.getAbsolutePath());
        } else {
            GDTLogger.i("[SplashAdDynamicVideoLoader] loadVideo !file.exists");
            videoLoadListener.onLoadFinish(null);
        }
    }
}
