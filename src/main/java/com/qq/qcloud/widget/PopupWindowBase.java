package com.qq.qcloud.widget;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;

/**
 * A popup shown over the screen with a dimmed background: its content view and size, how dark the
 * background gets, and where on the screen it shows.
 */
public abstract class PopupWindowBase {
    public abstract void setContentView(View view, int width, int height);

    public abstract void setDimAmount(float dimAmount);

    public abstract Dialog getDialog();

    public abstract void setupWindow();

    public abstract void setupBackground();

    public abstract void setPosition(int gravity, int y);

    public abstract void dismiss();

    public void setContent(View view, int width, int height) {
        setContentView(view, width, height);
    }

    /** How dark the screen behind the popup gets, 0 to 1. */
    public void setBackgroundAlpha(float alpha) {
        setDimAmount(alpha);
    }

    /** Shows the popup centred, y pixels down from the middle of the screen. */
    public void show(int y) {
        setupBackground();
        setupWindow();
        setPosition(Gravity.CENTER, y);
        getDialog().show();
    }
}
