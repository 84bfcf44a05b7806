package com.qq.qcloud.disk;

import android.app.Activity;
import android.content.DialogInterface;

/** A dialog of an older screen closed: it is dropped, so that the next one is made anew. */
public class DialogDismissListener implements DialogInterface.OnDismissListener {
    private final Activity activity;
    private final int id;

    public DialogDismissListener(Activity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.removeDialog(id);
    }
}
