/*
 * Adds short overloads that forward to ToastUtils' context-based toast methods, where empty text
 * or a resource id of 0 shows nothing and calls made off the main thread are posted to it.
 */
package com.qq.qcloud.utils;

import android.content.Context;

import com.qq.qcloud.widget.TopToast;

/**
 * Another name for ToastUtils, used by the registration screens and the task bar.
 */
public class ToastUtil extends ToastUtils {

    public static void show(Context context, int resId, TopToast.Type type) {
        showResToastContextType(context, resId, type);
    }

    public static void show(Context context, CharSequence text, TopToast.Type type) {
        showTextToastContextTypeOnly(context, text, type);
    }

    public static void showToastText(Context context, CharSequence text, TopToast.Type type) {
        showTextToastContextTypeOnly(context, text, type);
    }

    /**
     * The duration is passed on as given, and the toast uses the normal type.
     */
    public static void show(Context context, CharSequence text, int duration) {
        showTextToastContextDuration(context, text, duration);
    }
}
