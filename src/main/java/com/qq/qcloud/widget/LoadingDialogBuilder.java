/*
 * Collects a message, a cancel listener and a retry listener, then create makes a fresh
 * LoadingDialog from them on each call, so one builder can produce several separate dialogs.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Makes a LoadingDialog with a message and what to do when the user cancels it.
 */
public class LoadingDialogBuilder {

    public final Context context;
    public String message;
    public DialogInterface.OnCancelListener cancelListener;
    public View.OnClickListener retryListener;

    public LoadingDialogBuilder(Context context) {
        this.context = context;
    }

    public LoadingDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public LoadingDialogBuilder setMessage(int resId) {
        return setMessage(context.getString(resId));
    }

    public LoadingDialogBuilder setCancelListener(DialogInterface.OnCancelListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public LoadingDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        // Same as setCancelListener; both names set the one field.
        return setCancelListener(listener);
    }

    /** What a tap on the dialog's message does: try again. */
    public LoadingDialogBuilder setRetryListener(View.OnClickListener listener) {
        this.retryListener = listener;
        return this;
    }

    public LoadingDialog build() {
        return create();
    }

    public LoadingDialog create() {
        LoadingDialog dialog = new LoadingDialog(context);
        // A null or empty message leaves the message view hidden.
        dialog.setMessage(message);
        // Without a listener the dialog keeps its default cancel behaviour and nothing is
        // notified.
        if (cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);
        }
        // The retry listener sits on the message view, so it can only be tapped while a message is
        // shown.
        if (retryListener != null) {
            dialog.messageView.setOnClickListener(retryListener);
        }
        return dialog;
    }
}
