package com.qq.qcloud;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Brings up the keyboard when the device name field of the guide takes the focus.
 */
final class NickNameFocusListener implements View.OnFocusChangeListener {

    private final NickNameGuide activity;

    NickNameFocusListener(NickNameGuide activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }
}
