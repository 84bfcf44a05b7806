package com.qq.qcloud.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A dialog that asks the user to confirm, whose message is set again each time it shows.
 */
public class ConfirmDialog extends AlertDialog {

    public ConfirmDialog(Context context) {
        super(context);
    }

    /** The title, set again each time it shows. */
    public void setTitleText(String title) {
        setTitle(title);
    }
}
