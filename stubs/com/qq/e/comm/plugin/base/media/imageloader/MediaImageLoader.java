// Stand-in for the ad SDK's image loader: decodes the request's local file on a worker thread (no download: nothing is fetched from the network).
package com.qq.e.comm.plugin.base.media.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Movie;

import com.qq.e.comm.plugin.device.ExecutorManager;

import java.io.FileInputStream;
import java.io.InputStream;

public class MediaImageLoader {
    private static final MediaImageLoader INSTANCE = new MediaImageLoader();

    public static MediaImageLoader getInstance() {
        return INSTANCE;
    }

    public void load(final ImageLoadTask.Request request) {
        if (request == null) {
            return;
        }
        ExecutorManager.getCachedExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ImageLoadingListener listener = request.listener;
                if (request.file == null || !request.file.exists()) {
                    if (listener != null) {
                        listener.onLoadingFailed(request.url, null, -1);
                    }
                    return;
                }
                String path = request.file.getAbsolutePath();
                Movie gif = null;
                Bitmap bitmap = null;
                if (path.toLowerCase().endsWith(".gif")) {
                    try (InputStream in = new FileInputStream(request.file)) {
                        gif = Movie.decodeStream(in);
                    } catch (Exception ignored) {
                    }
                }
                if (gif == null) {
                    bitmap = BitmapFactory.decodeFile(path);
                }
                if (listener == null) {
                    return;
                }
                if (bitmap == null && gif == null) {
                    listener.onLoadingFailed(request.url, null, -2);
                } else {
                    listener.onLoadingComplete(request.url, null, bitmap, gif);
                }
            }
        });
    }
}
