// Stand-in for the ad SDK's image loading listener: the outcome of one image load.
package com.qq.e.comm.plugin.base.media.imageloader;

import android.graphics.Bitmap;
import android.graphics.Movie;
import android.view.View;

public interface ImageLoadingListener {
    void onLoadingFailed(String imageUri, View view, int errorCode);

    /** bitmap is the decoded picture; gif is set instead for an animated GIF. */
    void onLoadingComplete(String imageUri, View view, Bitmap bitmap, Movie gif);

    void onLoadingStatus(String imageUri, boolean showStatus);
}
