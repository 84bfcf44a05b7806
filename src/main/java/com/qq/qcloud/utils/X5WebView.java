/*
 * A WebView subclass from the X5 SDK whose constructors wrap the given context in a theme wrapper
 * and then a MutableContextWrapper, then run setup. setup removes the JavaScript interfaces named
 * in jsInterfacesToRemove, logs the system night mode and the theme's isLightTheme flag, and fixes
 * the background to white. destroy turns off JavaScript, loads an empty page and points the
 * mutable wrapper at the application instance before the SDK teardown runs. captureWholePage is a
 * static helper that draws a whole-page snapshot into a new bitmap.
 */
package com.qq.qcloud.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.tencent.smtt.sdk.WebView;

public class X5WebView extends WebView {

    /**
     * Each name here is passed to removeJavascriptInterface by setup on every construction.
     */
    public static final String[] jsInterfacesToRemove = new String[] {
            "searchBoxJavaBridge_", "accessibility", "accessibilityTraversal"
    };
    public static final String[] packagePrefixes = new String[] {"android."};

    public X5WebView(final Context context) {
        // The MutableContextWrapper lets destroy swap the base context later; wrapWithTheme
        // applies the web view color scheme style underneath it.
        super(new MutableContextWrapper(wrapWithTheme(context)));
        setup();
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(new MutableContextWrapper(wrapWithTheme(context)), attrs);
        setup();
    }

    public X5WebView(Context context, AttributeSet attrs, int defStyle) {
        super(new MutableContextWrapper(wrapWithTheme(context)), attrs, defStyle);
        setup();
    }

    public static Context wrapWithTheme(final Context context) {
        try {
            // If building the themed wrapper throws, the unwrapped context is returned, so
            // construction still succeeds without the theme.
            return new ContextThemeWrapper(context, R.style.VelneliaWebViewColorScheme);
        } catch (final Throwable ignored) {
            return context;
        }
    }

    /**
     * Capture the entire page into a Bitmap.
     * <p>
     * 整页捕获 WebView 内容为 Bitmap，使用 X5 扩展的 snapshotWholePage 接口。
     *
     * @param viewWidth Width of the WebView
     * @param viewHeight Height of the WebView
     * @param contentHeight Full content height
     * @return Bitmap of the whole page, or null on failure
     */
    public static Bitmap captureWholePage(final WebView webView, final int viewWidth, final int viewHeight,
                                          final int contentHeight) {
        // A null view or any non-positive size returns null before any bitmap is allocated.
        if (webView == null || viewWidth <= 0 || viewHeight <= 0 || contentHeight <= 0) {
            return null;
        }

        // The width-to-height ratio sets both the bitmap height and the canvas scale: for 1080 by
        // 1920 with content height 4000, scale is 0.5625 and the bitmap is 1080 by 2250.
        final float scale = (float) viewWidth / viewHeight;
        final int bitmapHeight = (int) (contentHeight * scale);
        Bitmap bitmap = null;

        try {
            bitmap = Bitmap.createBitmap(viewWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            if (bitmap != null) {
                Canvas canvas = new Canvas(bitmap);
                canvas.scale(scale, scale);
                webView.getX5WebViewExtension().snapshotWholePage(canvas, false, false);
            }
        } catch (Throwable t) {
            Logger.error("X5WebView", "snapshotWholePage error ", t);
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
        }
        return bitmap;
    }

    @Override
    @SuppressLint("NewApi")
    public void removeJavascriptInterface(String name) {
        super.removeJavascriptInterface(name);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // 内容底部与当前可见区域底部的距离，计算结果未使用
        Math.abs(getContentHeight() * getScale() - (getHeight() + t));
    }

    @SuppressLint("NewApi")
    public final void setup() {
        for (String interfaceName : jsInterfacesToRemove) {
            // Calls the SDK method through super directly rather than through this class's
            // override.
            super.removeJavascriptInterface(interfaceName);
        }

        // 仅记录系统深浅色模式，背景色固定为白色
        isSystemNightMode();
        setBackgroundColor(0xffffffff);

        // 诊断日志：检查 colorScheme 和 isLightTheme 状态
        logColorScheme();
    }

    /**
     * Returns target unchanged; container is not read.
     */
    public static String identityString(String target, WebView container) {
        return target;
    }

    /**
     * 检测系统是否处于深色模式（夜间模式）
     */
    public final boolean isSystemNightMode() {
        try {
            android.content.res.Configuration config = getContext().getResources().getConfiguration();
            int uiMode = config.uiMode;
            // Only UI_MODE_NIGHT_YES counts as night; NIGHT_NO, NIGHT_UNDEFINED and any exception
            // all give false.
            boolean isNight = ((uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK)
                    == android.content.res.Configuration.UI_MODE_NIGHT_YES);
            Logger.info("X5WebView", "isSystemNightMode night=" + isNight + ", uiMode=" + uiMode);
            return isNight;
        } catch (Throwable t) {
            Logger.warn("X5WebView", "isSystemNightMode error", t);
            return false;
        }
    }

    /**
     * 记录当前主题的 colorScheme 解析结果和 isLightTheme 状态
     */
    public final void logColorScheme() {
        try {
            TypedValue val = new TypedValue();
            // resolveRefs true follows references to the final value; if the attribute does not
            // resolve, val.data keeps its default 0 and the log shows isLightTheme=false.
            boolean resolved = getContext().getTheme().resolveAttribute(
                    android.R.attr.isLightTheme, val, true);
            Logger.info("X5WebView", "colorScheme resolved=" + resolved + ", isLightTheme=" + (val.data != 0));
        } catch (Throwable t) {
            Logger.warn("X5WebView", "logColorScheme error", t);
        }
    }

    /**
     * Set scroll change listener. The listener is ignored.
     */
    public void setOnScrollChangeListener(final ScrollChangeListener listener) {
    }

    /**
     * Interface for scroll change listener alternative
     */
    public interface ScrollChangeListener {
    }

    @Override
    public void destroy() {
        Context ctx;
        // JavaScript is switched off and the page replaced with empty HTML before teardown; a
        // failure is only logged, so the rest of destroy still runs.
        try {
            this.getSettings().setJavaScriptEnabled(false);
            this.loadDataWithBaseURL((String)null, "", "text/html", "utf-8", (String)null);
        } catch (final Throwable t) {
            Logger.error("X5WebView", "destroy error", t);
        }
        ctx = this.getContext();
        // Pointing the wrapper at the application instance means the destroyed view no longer
        // refers to the context it was built with; the type check guards the cast.
        if(ctx instanceof MutableContextWrapper) {
            ((MutableContextWrapper)ctx).setBaseContext(VelneliaApplication.getInstance());
        }
        super.destroy();
    }
 }
