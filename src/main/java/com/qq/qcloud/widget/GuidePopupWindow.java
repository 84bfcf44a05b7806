package com.qq.qcloud.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A popup shown as a dialog window of a given size, placed at a gravity and a vertical offset on
 * the screen (for example just below an anchor view).
 */
public class GuidePopupWindow extends PopupWindowBase {
    private final Dialog dialog;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private float dimAmount = 0.5f;

    public GuidePopupWindow(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setContentView(View view, int width, int height) {
        this.width = width;
        this.height = height;
        dialog.setContentView(view, new ViewGroup.LayoutParams(width, height));
    }

    public void setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
    }

    public Dialog getDialog() {
        return dialog;
    }

    /** Applies the size and the dim; a touch outside closes the popup. */
    public void setupWindow() {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(width, height);
            window.setDimAmount(dimAmount);
        }
        dialog.setCanceledOnTouchOutside(true);
    }

    public void setupBackground() {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /** Places the popup at the gravity, y pixels from the top of the screen. */
    public void setPosition(int gravity, int y) {
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = gravity;
            lp.y = y;
            window.setAttributes(lp);
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
