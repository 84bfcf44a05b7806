package com.qq.qcloud.ps.view;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.qq.qcloud.ps.BitmapDecoder;
import com.qq.qcloud.ps.PhotoLoadCallback;

/**
 * Decodes photos from their files on a background handler and gives the bitmaps back on the main
 * thread. One loader serves the full picture of the photo in front (its target); with fitScreen
 * the pictures are fitted to the screen instead. clear drops the decodes not yet done.
 */
public class PreviewLoader {

    private final Handler backgroundHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final boolean fitScreen;
    /** Marks this loader's posts, so that clear drops only them. */
    private final Object token = new Object();
    private volatile long targetId = Long.MIN_VALUE;

    public PreviewLoader(Handler backgroundHandler) {
        this(backgroundHandler, false);
    }

    public PreviewLoader(Handler backgroundHandler, boolean fitScreen) {
        this.backgroundHandler = backgroundHandler;
        this.fitScreen = fitScreen;
    }

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public void clear() {
        backgroundHandler.removeCallbacksAndMessages(token);
        mainHandler.removeCallbacksAndMessages(token);
    }

    /** Decodes the file of the photo id; the callback hears the bitmap, or a failure when there is none. */
    public void decode(final long id, final String path, final Object holder, final PhotoLoadCallback callback) {
        backgroundHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = BitmapDecoder.decodeFile(path, fitScreen);
                mainHandler.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            callback.onLoaded(id, holder, path, bitmap);
                        } else {
                            callback.onFailed(id, holder, -1);
                        }
                    }
                }, token, SystemClock.uptimeMillis());
            }
        }, token, SystemClock.uptimeMillis());
    }
}
