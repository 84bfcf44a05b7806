/*
 * Wraps AlertDialog.Builder with chainable setters. Title, buttons, cancelable and cancel listener
 * go straight to the platform builder, while the message is held back until create decides how to
 * show it.
 */
package com.qq.qcloud.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Builder of the older screens' alert dialogs: a title, a message, a confirm button and a cancel
 * listener, built on the platform's {@link AlertDialog.Builder}.
 */
public class AlertDialogBuilder {

    private final Context context;
    private final AlertDialog.Builder builder;
    /**
     * Held here instead of on the platform builder, because create shows it either as the plain
     * dialog message or inside its own TextView.
     */
    private CharSequence message;
    /**
     * NO_GRAVITY means no alignment was asked for; only setMessage(String, int) changes it, and
     * setMessage(String) leaves an earlier gravity in place.
     */
    private int messageGravity = Gravity.NO_GRAVITY;

    public AlertDialogBuilder(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
    }

    public AlertDialogBuilder setTitle(int titleId) {
        builder.setTitle(titleId);
        return this;
    }

    public AlertDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public AlertDialogBuilder setMessage(int messageId) {
        // The resource is turned into text now, with this builder's context.
        return setMessage(context.getString(messageId));
    }

    public AlertDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public AlertDialogBuilder setMessage(String message, int gravity) {
        this.message = message;
        this.messageGravity = gravity;
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(textId, listener);
        return this;
    }

    public AlertDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    public AlertDialogBuilder setCancelListener(DialogInterface.OnCancelListener listener) {
        builder.setOnCancelListener(listener);
        return this;
    }

    public AlertDialog create() {
        // Without a gravity the platform's own message view is used.
        if (messageGravity == Gravity.NO_GRAVITY) {
            builder.setMessage(message);
            return builder.create();
        }
        TextView view = new TextView(context);
        view.setText(message);
        view.setGravity(messageGravity);
        // Sixteen density-independent pixels, truncated to whole pixels: density 2.0 gives 32, and
        // density 1.33 gives 21.28, cut to 21.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        builder.setView(view);
        return builder.create();
    }
}
