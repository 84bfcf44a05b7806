package com.qq.qcloud.helper;

import android.widget.ImageView;

import com.qq.qcloud.utils.Logger;

/**
 * Sets images on views without letting a decode that runs out of memory end the app.
 */
public final class ImageHelper {

    private ImageHelper() {
    }

    public static void loadImage(ImageView view, int resId) {
        setImageResource(view, resId);
    }

    public static void setImageResource(ImageView view, int resId) {
        if (view == null) {
            return;
        }
        try {
            view.setImageResource(resId);
        } catch (OutOfMemoryError e) {
            Logger.error("ImageHelper", "setImageResource out of memory", e);
        }
    }
}
