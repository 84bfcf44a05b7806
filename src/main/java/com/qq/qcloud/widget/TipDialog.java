/*
 * Builds a small dialog in code: a dark, translucent, vertical box with an optional icon above
 * centred white text, on an untitled window with a transparent background. The setters return the
 * dialog so calls can be chained. showTip, or showAt after it moves the window, shows the bubble
 * and posts a task on the text view that dismisses it two seconds later.
 */
package com.qq.qcloud.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A short-lived bubble with an optional icon above a line of text; it closes by itself a moment
 * after it is shown.
 */
public class TipDialog extends Dialog {

    /**
     * How long the bubble stays up after the latest showTip call.
     */
    private static final long SHOW_MILLIS = 2000L;

    private final ImageView iconView;
    private final TextView textView;
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            // The bubble may already be closed, for example by a touch outside it, so only a
            // bubble still showing is dismissed.
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public TipDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Turns 16 dp into pixels, rounded to nearest: at density 2.0, 16 * 2 + 0.5 = 32.5, which
        // becomes 32 px.
        int padding = (int) (context.getResources().getDisplayMetrics().density * 16 + 0.5f);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        // Alpha 0xCC on black makes the box about 80% opaque.
        content.setBackgroundColor(0xCC000000);
        iconView = new ImageView(context);
        iconView.setVisibility(View.GONE);
        content.addView(iconView);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        content.addView(textView);
        setContentView(content);
        Window window = getWindow();
        if (window != null) {
            // Without this, the window's default background would show around the dark box.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public TipDialog setCancelOnTouch(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
        return this;
    }

    /** 0 hides the icon. */
    public TipDialog setIconRes(int resId) {
        if (resId == 0) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setImageResource(resId);
            iconView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public TipDialog setText(String text) {
        textView.setText(text);
        return this;
    }

    public TipDialog setText(int resId) {
        textView.setText(resId);
        return this;
    }

    /** As showTip, the bubble moved by x and y from the middle of the screen. */
    public void showAt(int x, int y) {
        Window window = getWindow();
        if (window != null) {
            android.view.WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = x;
            lp.y = y;
            window.setAttributes(lp);
        }
        showTip();
    }

    /** Shows the bubble, or keeps it up longer when it is already shown. */
    public void showTip() {
        // Dropping any pending dismissal first leaves only one queued, so a second call within two
        // seconds restarts the countdown.
        textView.removeCallbacks(dismissTask);
        if (!isShowing()) {
            show();
        }
        textView.postDelayed(dismissTask, SHOW_MILLIS);
    }
}
