package com.qq.qcloud.widget.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Plays an animated GIF, from a stream or a drawable resource, in a loop until stopped.
 */
public class GifView extends ImageView {

    private static final String TAG = "GifView";

    /** How the first frame is shown while the GIF loads: COVER shows it as soon as it is decoded. */
    public enum GifImageType {
        COVER
    }

    public GifImageType imageType = GifImageType.COVER;
    public GifDrawable gifDrawable;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGifImageType(GifImageType type) {
        imageType = type;
    }

    public void setGifImage(InputStream in) {
        try {
            // GifDrawable needs a stream that supports mark/reset.
            show(new GifDrawable(in.markSupported() ? in : new BufferedInputStream(in)));
        } catch (IOException e) {
            Log.w(TAG, "cannot decode gif stream", e);
        }
    }

    public void setGifImage(int resId) {
        try {
            show(new GifDrawable(getResources(), resId));
        } catch (IOException e) {
            Log.w(TAG, "cannot decode gif resource " + resId, e);
        }
    }

    private void show(GifDrawable drawable) {
        release();
        gifDrawable = drawable;
        setImageDrawable(drawable);
        drawable.start();
    }

    public void stop() {
        if (gifDrawable != null) {
            gifDrawable.stop();
        }
    }

    /** Stops playing and frees the decoded frames. */
    public void release() {
        if (gifDrawable != null) {
            gifDrawable.stop();
            setImageDrawable(null);
            gifDrawable.recycle();
            gifDrawable = null;
        }
    }
}
