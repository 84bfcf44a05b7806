// Stand-in for the ad SDK's image load listener: the outcome of loading an image into a view.
package com.qq.e.comm.plugin.base.media.image;

import android.graphics.Bitmap;
import android.graphics.Movie;
import android.view.View;

public interface ImageLoadListener {
    void onLoadingStatus(String url, boolean isFromCache);

    void onLoadingComplete(String url, View view, Bitmap bitmap, Movie movie);

    void onLoadingFailed(String url, View view, int errorCode);
}
