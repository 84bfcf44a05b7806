package com.qq.qcloud.pref;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * The check-in's ad picture: once the current picture is shown it is remembered as the last one;
 * when it can't be loaded, the last picture that was shown is put back.
 */
class AdDisplayListener extends SimpleImageLoadingListener {

    private final CheckInActivity activity;
    private final String lastAdPictureUrl;
    private final DisplayImageOptions options;

    AdDisplayListener(CheckInActivity activity, String lastAdPictureUrl, DisplayImageOptions options) {
        this.activity = activity;
        this.lastAdPictureUrl = lastAdPictureUrl;
        this.options = options;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        activity.prefs.edit().putString("checkin_last_ad_picture", imageUri).apply();
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if (lastAdPictureUrl != null && lastAdPictureUrl.length() > 0 && !lastAdPictureUrl.equals(imageUri)) {
            ImageLoader.getInstance().displayImage(lastAdPictureUrl, (ImageView) view, options);
        }
    }
}
