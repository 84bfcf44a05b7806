/*
 * Static display helpers for dp/px conversion, status bar height, a cached screen size, and
 * setting images with a fallback on out-of-memory errors. Screen width and height are cached in
 * volatile statics under screenLock, with -1 meaning unknown. ensureScreenSize fills them from the
 * default display, and setScreenSize and updateScreenSize overwrite them. resetScreenSize sets
 * them back to unknown, so the next read measures again.
 */
package com.qq.qcloud.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.bitmap.BitmapUtils;

public class UIHelper2 {

    public static volatile int screenWidth = -1;
    public static volatile int screenHeight = -1;
    public static final Object screenLock = new Object();

    public static void resetScreenSize() {
        synchronized (screenLock) {
            // Nothing changes when neither side holds a positive value.
            if (screenWidth > 0 || screenHeight > 0) {
                screenWidth = -1;
                screenHeight = -1;
            }
        }
    }

    public static int dpToPx(Context context, float dp) {
        float density = getDensity(context);
        // Adds 0.5 before truncating, which rounds to the nearest pixel: 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28 px.
        return (int) (dp * density + 0.5f);
    }

    public static Bitmap decodeResourceBitmap(Context context, int resourceId) {
        Resources res = context.getResources();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at half width and half height, a quarter of the pixels, to reduce memory.
        options.inSampleSize = 2;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapUtils.decodeResourceStreamSilently(res, resourceId, options);
        } catch (OutOfMemoryError e) {
            LogUtils.logWarnError("UIHelper", e);
        }
        return bitmap;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // Looks up the platform's status bar dimension; a result of 0 means it was not found and
        // leads to the 25 dp fallback.
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (resourceId > 0) {
            statusBarHeight = res.getDimensionPixelSize(resourceId);
        }
        // Both operands are the same density, so scale is 1 for any non-zero density. Example: a
        // resource height of 63 px gives ceil(63 + 0.5) = 64.
        float scale = res.getDisplayMetrics().density / res.getDisplayMetrics().density;
        if (statusBarHeight > 0) {
            if (scale <= 0) {
                scale = 1.0f;
            }
            statusBarHeight = (int) Math.ceil((float) statusBarHeight * scale + 0.5f);
        } else {
            if (scale <= 0) {
                scale = 1.0f;
            }
            // Used when the resource is missing or gives 0: 25 dp, which is 69 px at density 2.75
            // (68.75 + 0.5, truncated).
            statusBarHeight = dpToPx(context, 25 * scale);
        }
        return statusBarHeight;
    }


    public static int getScreenHeight(Context context) {
        ensureScreenSize(context);
        return screenHeight;
    }


    public static void ensureScreenSize(Context context) {
        synchronized (screenLock) {
            // Measures only while a side is negative; isLandscape is computed just for the log
            // line.
            if (screenWidth < 0 || screenHeight < 0) {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                int orientation = context.getResources().getConfiguration().orientation;
                boolean isLandscape = (orientation == Configuration.ORIENTATION_LANDSCAPE);
                Point screenSize = new Point();
                wm.getDefaultDisplay().getSize(screenSize);
                screenWidth = screenSize.x;
                screenHeight = screenSize.y;
                LogUtils.logDebug("UIHelper", "Get ScreenSize(isLandScape=" + isLandscape + ", lw=" +
                        screenWidth + ", lh=" + screenHeight + ")");
            }
        }
    }

    public static int getScreenWidth(Context context) {
        ensureScreenSize(context);
        return screenWidth;
    }

    public static float pxToDp(Context context, float pxValue) {
        // Adds 0.5 but returns a float without truncating: 30 px at density 2 gives 15.5.
        return pxValue / getDensity(context) + 0.5f;
    }

    // 设置图标,捕获OOM异常,二次设置图标,双保险
    public static void setImageResourceSafely(ImageView view, int resourceId) {
        // At most two attempts. A successful call leaves the loop at once, and an out-of-memory
        // error is logged before the retry.
        for (int i = 0; i < 2; i++) {
            try {
                view.setImageResource(resourceId);
                break;
            } catch (OutOfMemoryError e) {
                LogUtils.logWarnError("UIHelper", e);
            }
        }

        Context context = view.getContext();
        if (context == null) {
            return;
        }
        // When neither attempt produced a drawable, decodes the resource at half size instead;
        // that decode returns null on its own out-of-memory error.
        if (view.getDrawable() == null) {
            Bitmap bitmap = decodeResourceBitmap(context, resourceId);
            view.setImageBitmap(bitmap);
        }
        if (view.getDrawable() == null) {
            view.setImageDrawable(null);
        }
    }

    /**
     * 设置透明度
     *
     * @param alpha 0-255, 0完全透明，255完全不透明
     */
    @SuppressWarnings("deprecation")
    public static void setImageAlpha(ImageView view, int alpha) {
        view.setAlpha(alpha);
    }

    //  设置屏幕尺寸为指定值
    public static void setScreenSize(int width, int height) {
        LogUtils.logVerbose("UIHelper", "manual set width: " + width + " height: " + height);
        synchronized (screenLock) {
            screenWidth = width;
            screenHeight = height;
        }
    }

    // 屏幕尺寸发生变化后重置屏幕信息
    public static void updateScreenSize(Context context, Configuration newConfig) {
        if (newConfig != null && context != null) {
            // Converts the configuration's dp dimensions to pixels with the current density and
            // stores them directly, replacing any measured value.
            setScreenSize(dpToPx(context, newConfig.screenWidthDp), dpToPx(context, newConfig.screenHeightDp));
        }
    }

    public static void scrollToBottom(final View scroll) {
        if (scroll instanceof ScrollView) {
            final ScrollView scrollView = (ScrollView) scroll;
            // Posting defers the scroll to a later message on the view's queue; views other than
            // ScrollView are ignored.
            scroll.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            });
        }
    }

    // ---- other names of dpToPx ----

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
