package com.qq.qcloud;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the account field gives it the focus, so the password's clear button and the
 * account list's state follow; the touch itself goes on to the field.
 */
class UinTouchListener implements View.OnTouchListener {
    UinTouchListener(LoginActivity activity) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && !v.hasFocus()) {
            v.requestFocus();
        }
        return false;
    }
}
