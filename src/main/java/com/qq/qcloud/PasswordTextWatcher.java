package com.qq.qcloud;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Keeps what the password field holds in cachedPassword; the clear button shows while the field
 * has focus and text.
 */
class PasswordTextWatcher implements TextWatcher {
    private final LoginActivity activity;

    PasswordTextWatcher(LoginActivity activity) {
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
        activity.cachedPassword = s.toString();
        activity.passwordClear.setVisibility(LoginActivity.hasPassword(activity)
                && activity.passwordInput.hasFocus() ? View.VISIBLE : View.GONE);
    }
}
