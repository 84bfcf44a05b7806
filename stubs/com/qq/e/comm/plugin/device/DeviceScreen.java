// Stand-in for the ad SDK's screen-size helper.
package com.qq.e.comm.plugin.device;

import android.content.Context;

public class DeviceScreen {
    /** Converts dp to whole pixels with the context's screen density. */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Converts pixels to whole dp with the context's screen density. */
    public static int pxToDp(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    /** The screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context == null ? 0 : context.getResources().getDisplayMetrics().widthPixels;
    }

    /** A horizontal length of the 750-pixel-wide design scaled to this screen. */
    public static int scaleHorizontal(Context context, int designPx) {
        return Math.round(designPx * getScreenWidth(context) / 750f);
    }

    /** A vertical length of the 1334-pixel-high design scaled to this screen. */
    public static int scaleVertical(Context context, int designPx) {
        int height = context == null ? 0 : context.getResources().getDisplayMetrics().heightPixels;
        return Math.round(designPx * height / 1334f);
    }

    public static int scaleByRatio(int length, float ratio) {
        return Math.round(length * ratio);
    }

    private static volatile int screenWidth;
    private static volatile int screenHeight;

    /** Remembers the size of the screen the splash is shown on. */
    public static void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }
}
