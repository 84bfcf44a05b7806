package com.qq.qcloud;

import android.view.View;

/**
 * Hands the account field's focus changes to the login screen, which selects the account text on
 * focus.
 */
class UinFocusListener implements View.OnFocusChangeListener {
    private final LoginActivity activity;

    UinFocusListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        activity.onFocusChange(v, hasFocus);
    }
}
