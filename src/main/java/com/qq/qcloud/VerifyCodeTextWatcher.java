/*
 * Watches the verify-code field. It turns the login screen's verify button on or off as the
 * field's text changes.
 */
package com.qq.qcloud;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The verify button can be pressed only once a code is typed.
 */
class VerifyCodeTextWatcher implements TextWatcher {
    private final LoginActivity activity;

    VerifyCodeTextWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The code is trimmed first, so a field holding only spaces (e.g. "  " trims to length 0)
        // keeps the button off.
        activity.verifyButton.setEnabled(s.toString().trim().length() > 0);
    }
}
