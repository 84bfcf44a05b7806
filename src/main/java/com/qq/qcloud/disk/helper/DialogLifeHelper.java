package com.qq.qcloud.disk.helper;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.qq.qcloud.widget.LoadingDialog;

/** Ends a progress dialog of a screen: it shows the result's text, then closes after a while. */
public class DialogLifeHelper {
    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DialogLifeHelper(Activity activity) {
        this.activity = activity;
    }

    /** The dialog of id shows message and closes after delayMillis. */
    public void startDialogLife(final int id, Dialog dialog, int delayMillis, String message) {
        if (dialog instanceof LoadingDialog) {
            ((LoadingDialog) dialog).setMessage(message);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    activity.removeDialog(id);
                }
            }
        }, delayMillis);
    }
}
