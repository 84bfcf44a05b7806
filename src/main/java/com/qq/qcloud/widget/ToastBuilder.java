package com.qq.qcloud.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * Builds and shows a toast: a text (or a custom view), a duration and an optional offset from the
 * bottom of the screen.
 */
public class ToastBuilder {

    public final Context context;
    public CharSequence text;
    public View view;
    public int duration = Toast.LENGTH_SHORT;

    public ToastBuilder(Context context) {
        this.context = context;
    }

    public ToastBuilder setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public ToastBuilder setText(int resId) {
        return setText(context.getText(resId));
    }

    public ToastBuilder setMessage(CharSequence message) {
        return setText(message);
    }

    public ToastBuilder setMessage(int resId) {
        return setText(resId);
    }

    public ToastBuilder setTextResource(int resId) {
        return setText(resId);
    }

    public ToastBuilder setMessageRes(int resId) {
        return setText(resId);
    }

    public ToastBuilder setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    /** Shows this view instead of the text. */
    public ToastBuilder setView(View view) {
        this.view = view;
        return this;
    }

    public Toast build() {
        Toast toast;
        if (view != null) {
            toast = new Toast(context);
            toast.setView(view);
            toast.setDuration(duration);
        } else {
            toast = Toast.makeText(context, text, duration);
        }
        return toast;
    }

    public Toast show() {
        Toast toast = build();
        toast.show();
        return toast;
    }

    public Toast show(int duration) {
        this.duration = duration;
        return show();
    }

    /** Shows the toast yOffset pixels above the bottom of the screen. */
    public Toast show(int duration, int yOffset) {
        this.duration = duration;
        return showWithOffset(0, yOffset);
    }

    public Toast showWithOffset(int xOffset, int yOffset) {
        Toast toast = build();
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, xOffset, yOffset);
        toast.show();
        return toast;
    }

    public Toast showWithDuration(int duration) {
        return show(duration);
    }

    /** Shows the toast at this offset from the top centre of the screen. */
    public Toast showAt(int xOffset, int yOffset) {
        Toast toast = build();
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, xOffset, yOffset);
        toast.show();
        return toast;
    }

    public Toast showText(CharSequence text) {
        return setText(text).show();
    }

    public Toast showText(int resId) {
        return setText(resId).show();
    }
}
