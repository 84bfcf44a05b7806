package com.qq.qcloud.utils.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes bitmaps from resources; null when the resource cannot be decoded or memory runs out.
 */
public class ResourceBitmaps {

    private ResourceBitmaps() {
    }

    public static Bitmap decode(Resources res, int resId, BitmapFactory.Options options) {
        try {
            return BitmapFactory.decodeResource(res, resId, options);
        } catch (OutOfMemoryError e) {
            return null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
