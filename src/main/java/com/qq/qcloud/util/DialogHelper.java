package com.qq.qcloud.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.qq.qcloud.widget.ConfirmDialog;

/**
 * The older screens' plain dialogs: a title, a message and one or two buttons. A null listener
 * just closes the dialog.
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    public static Dialog createDialog(Context context, String title, String message, String ok) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(ok, null).create();
    }

    public static Dialog createDialog(Context context, String title, String message, String ok, String cancel,
            DialogInterface.OnClickListener okListener) {
        return createDialog(context, title, message, ok, cancel, okListener, null);
    }

    public static Dialog createDialog(Context context, String title, String message, String ok, String cancel,
            DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(ok, okListener).setNegativeButton(cancel, cancelListener).create();
    }

    public static Dialog createConfirmDialog(Context context, String title, String message, String ok,
            String cancel, DialogInterface.OnClickListener okListener) {
        return createConfirmDialog(context, title, message, ok, cancel, okListener, null);
    }

    public static Dialog createConfirmDialog(Context context, String title, String message, String ok,
            String cancel, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, ok, okListener);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancel, cancelListener);
        return dialog;
    }

    public static Dialog createAlertDialog(Context context, String title, String message, String ok) {
        return createDialog(context, title, message, ok);
    }

    /** A message with a single button; the platform dialog has one look, so style is not used. */
    public static Dialog createMessageDialog(Context context, String title, String message, int style,
            String button, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(button, listener).create();
    }
}
