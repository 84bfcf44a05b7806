package com.qq.qcloud.widget;

import android.content.Context;
import android.view.View;

/**
 * A popup window holding one content view, shown at a gravity over a dimmed screen.
 */
public class BasePopup {
    protected final GuidePopupWindow window;

    public BasePopup(Context context) {
        window = new GuidePopupWindow(context);
    }

    public void setContent(View view, int width, int height) {
        window.setContentView(view, width, height);
    }

    /** How dark the screen behind gets, from 0 (not at all) to 1. */
    public void setBackgroundAlpha(float alpha) {
        window.setDimAmount(alpha);
    }

    public void show(int gravity, int x, int y) {
        window.setupWindow();
        window.setupBackground();
        window.setPosition(gravity, y);
        window.getDialog().show();
    }

    public void dismiss() {
        window.dismiss();
    }
}
