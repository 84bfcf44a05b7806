// Stand-in for the ad SDK's toast helper: shows a short toast from any thread.
package com.qq.e.comm.plugin.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.qq.e.comm.managers.GDTADManager;

public class ToastUtil {
    public static void show(final String message) {
        final Context context = GDTADManager.getInstance().getAppContext();
        if (context == null || message == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(String message) {
        show(message);
    }
}
