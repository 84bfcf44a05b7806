package com.qq.qcloud.activity.detail;

import android.view.View;

import com.qq.qcloud.core.ImageLoadListener;
import com.qq.qcloud.utils.Logger;

/** The player screen shows its default image while the video's preview is read. */
final class VideoThumbLoadListener implements ImageLoadListener {
    private final ViewVideoPlayActivity activity;

    VideoThumbLoadListener(ViewVideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadStarted(String key) {
        activity.defaultImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadFailed(String key) {
        Logger.warn("ViewVideoPlayActivity", "can't read the preview of " + key);
    }
}
