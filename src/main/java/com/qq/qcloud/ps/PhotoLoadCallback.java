package com.qq.qcloud.ps;

import android.graphics.Bitmap;

/**
 * Hears the end of the load of a photo (from its file or from the network); called on the main
 * thread. holder is the page that asked for it, or null.
 */
public interface PhotoLoadCallback {

    void onLoaded(long id, Object holder, String path, Bitmap bitmap);

    void onFailed(long id, Object holder, int errorCode);
}
