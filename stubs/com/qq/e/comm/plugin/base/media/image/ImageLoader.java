// Stand-in for the ad SDK's network image loader: nothing is fetched here (no network), so every load fails and the caller keeps its own picture.
package com.qq.e.comm.plugin.base.media.image;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void load(final String url, final ImageView view, final ImageLoadListener listener) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoadingFailed(url, view, -1);
            }
        });
    }
}
