package com.velnelia.sdk.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Thumbnail size specs in the "width*height" form the download contexts use, e.g. "1024*1024".
 */
public class ThumbnailUtils {

    /** The screen's own size, e.g. "1080*1920" on a 1080 by 1920 pixel screen. */
    public static String getScreenThumbnailSpec(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }
}
