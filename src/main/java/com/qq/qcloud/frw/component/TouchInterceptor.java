/*
 * Closes a popup when a touch lands outside its window and leaves every other touch alone.
 */
package com.qq.qcloud.frw.component;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Closes the operation bar's popup menu on a touch outside it.
 */
public class TouchInterceptor implements View.OnTouchListener {
    private final OperationBarComponent bar;
    private final PopupWindow popup;

    public TouchInterceptor(OperationBarComponent bar, PopupWindow popup) {
        this.bar = bar;
        this.popup = popup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // An outside touch is consumed after the dismiss. Any other event returns false, so the
        // popup handles it as usual.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            popup.dismiss();
            return true;
        }
        return false;
    }
}
