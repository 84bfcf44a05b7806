package com.qq.qcloud.qpic;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The size spec for note images served by the picture CDN: the url of an image scaled to the
 * screen width.
 */
public class Qpic {

    private final int mWidth;

    public Qpic(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mWidth = Math.max(dm.widthPixels, dm.heightPixels);
    }

    /**
     * The url asking for the image at the screen's longer side; the picture CDN takes the width
     * as the last path segment ("/0" is the original).
     */
    public String getImageUrl(String url) {
        if (url == null) {
            return null;
        }
        int slash = url.lastIndexOf('/');
        String last = slash >= 0 ? url.substring(slash + 1) : "";
        if (slash > url.indexOf("://") + 2 && last.matches("\\d+")) {
            return url.substring(0, slash + 1) + mWidth;
        }
        return url;
    }
}
