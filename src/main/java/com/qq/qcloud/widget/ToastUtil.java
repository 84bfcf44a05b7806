/*
 * Shows toasts from any thread and skips empty text and callers judged not visible. Each public
 * overload leads to one of two showToastAtGravity methods. These check the text and the caller,
 * then call showToastNow directly on the main thread or post it there. showToastNow gets a Toast
 * from toastFactory, built on the application context. On API 26 and above it cancels the toast if
 * that toast is already shown. It then sets text, duration and gravity and shows it. Errors from
 * creating or showing the toast are swallowed.
 */
package com.qq.qcloud.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.qq.qcloud.utils.DebugUtils;

import app.thread.Lazy;
import app.thread.ThreadUtil2;

/**
 *
 * Toast封装工具类
 *
 */
public final class ToastUtil {

    /**
     * 在屏幕底部显示Toast
     */
    public static void showToast(Activity activity, CharSequence text) {
        // Uses short duration and bottom-centre gravity.
        showToast(activity, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Activity activity, CharSequence text,
                                 int duration) {
        showToastAtGravity(activity, text, duration, Gravity.BOTTOM | Gravity.CENTER);
    }

    /**
     * 在屏幕底部显示Toast
     */
    /** A toast for developers: shown in debug builds only. */
    public static void showDebugToast(Context context, CharSequence text, int duration) {
        // In non-debug builds the call does nothing.
        if (DebugUtils.isDebug()) {
            showToast(context, text, duration);
        }
    }

    public static void showToast(Context context, CharSequence text,
                                 int duration) {
        showToastAtGravity(context, text, duration, Gravity.BOTTOM | Gravity.CENTER);
    }

    public static final Lazy<Toast, Context> toastFactory = new Lazy<Toast, Context>() {

        @Override
        public Toast create(Context args) {
            // Stays null if the context or its application context is null, or if makeText throws;
            // showToastNow treats null as no toast.
            Toast t = null;
            if (args != null && args.getApplicationContext() != null) {
                try {
                    // Created with null text; showToastNow sets the real text later.
                    t = Toast.makeText(args.getApplicationContext(), null, Toast.LENGTH_SHORT);
                } catch (Throwable ignore) {
                }
            }
            return t;
        }
    };

    public static Toast createToast(Context context) {
        return toastFactory.get(context);
    }

    public static void showToast(Activity activity, int resId) {
        showToast(activity, resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(Activity activity, int resId, int duration) {
        // A resource id of 0 becomes null text, which showToastAtGravity drops without showing
        // anything.
        String toastText = resId == 0 ? null : getString(activity, resId);
        showToastAtGravity(activity, toastText, duration, Gravity.BOTTOM | Gravity.CENTER);
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    /**
     * Counts as visible only when the activity exists, is not finishing, and has a VISIBLE decor
     * view.
     */
    public static boolean isActivityVisible(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (activity.isFinishing()) {
            return false;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return false;
        }
        View decorView = window.getDecorView();
        if (decorView == null) {
            return false;
        }
        if (decorView.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    public static boolean isContextVisible(Context context) {
        // A null context counts as visible.
        if (context == null) {
            return true;
        }
        // Any context that is not its own application context counts as visible without further
        // checks.
        if (context != context.getApplicationContext()) {
            return true;
        }
        boolean visible = true;
        if (context instanceof Activity) {
            visible = isActivityVisible((Activity) context);
        }
        return visible;
    }

    /**
     * 在指定位置显示Toast
     */
    public static void showToastAtGravity(Activity activity, CharSequence toastText, int duration, int gravity) {
        // Null or empty text is dropped before any thread switch.
        if (toastText == null || toastText.length() == 0) {
            return;
        }
        if (!isActivityVisible(activity)) {
            return;
        }
        final Context context = activity.getApplicationContext();
        // The toast is shown on the main thread; from other threads the call is posted there with
        // the values captured.
        if (ThreadUtil2.isMainThread()) {
            showToastNow(context, toastText, duration, gravity);
        } else {
            final CharSequence text = toastText;
            ThreadUtil2.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    showToastNow(context, text, duration, gravity);
                }
            });
        }
    }

    public static void showToastNow(Context context, CharSequence text, int duration, int gravity) {
        Toast toast = createToast(context);
        if (toast == null) {
            return;
        }
        // getView can return null, so it is checked before isShown.
        View view = toast.getView();
        // 正在显示的Toast先取消
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and above, a toast that is already showing is cancelled first.
            if (view != null && view.isShown()) {
                toast.cancel();
            }
        }

        // Any error from setting or showing the toast is ignored.
        try {
            toast.setText(text);
            toast.setDuration(duration);
            toast.setGravity(gravity, toast.getXOffset(), toast.getYOffset());
            toast.show();
        } catch (Throwable ignore) {
        }
    }

    /**
     * 在指定位置显示Toast
     */
    public static void showToastAtGravity(Context context, CharSequence toastText, int duration, int gravity) {
        if (toastText == null || toastText.length() == 0) {
            return;
        }
        // The caller is checked with isContextVisible, whose rules differ from the Activity
        // overload's.
        if (!isContextVisible(context)) {
            return;
        }
        // The toast is built from the application context, not the caller's context.
        final Context appContext = context.getApplicationContext();
        if (ThreadUtil2.isMainThread()) {
            showToastNow(appContext, toastText, duration, gravity);
        } else {
            final CharSequence text = toastText;
            ThreadUtil2.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    showToastNow(appContext, text, duration, gravity);
                }
            });
        }
    }
}
