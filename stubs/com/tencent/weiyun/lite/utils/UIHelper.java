// Stand-in for the lite transfer SDK's UI helper: screen sizes and the server's thumbnail size specs.
package com.tencent.weiyun.lite.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class UIHelper {

    /** Thumbnail sizes the server makes, square, in pixels; SCREEN is the device's screen. */
    public enum ThumbnailSpec {
        SMALL(64), MIDDLE(128), LARGE(256), XLARGE(640), XXLARGE(1024), SCREEN(-1);

        private final int size;

        ThumbnailSpec(int size) {
            this.size = size;
        }

        public int getSize() {
            return size;
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The "size" request value, e.g. "128*128"; null for SCREEN, which has no fixed size. */
    public static String getThumbnailSizeParam(ThumbnailSpec spec) {
        if (spec == null || spec.getSize() <= 0) {
            return null;
        }
        return spec.getSize() + "*" + spec.getSize();
    }
}
