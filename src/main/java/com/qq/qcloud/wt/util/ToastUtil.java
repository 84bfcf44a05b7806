package com.qq.qcloud.wt.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.qq.qcloud.AppContext;

/**
 * Short messages of the Wi-Fi transfer screens; they may be asked for from any thread.
 */
public final class ToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtil() {
    }

    public static void show(final int resId) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContext.getInstance().getAppContext(), resId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(int resId) {
        show(resId);
    }
}
