package com.qq.qcloud.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The confirm dialog of {@link DialogHelper}, under the name some screens import.
 */
public final class DialogUtil {

    private DialogUtil() {
    }

    public static Dialog createConfirmDialog(Context context, String title, String message, String ok,
            String cancel, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        return DialogHelper.createConfirmDialog(context, title, message, ok, cancel, okListener, cancelListener);
    }
}
