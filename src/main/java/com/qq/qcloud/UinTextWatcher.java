package com.qq.qcloud;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A changed account empties the password field; an account that signed in here before gets its
 * saved password back (shown masked).
 */
class UinTextWatcher implements TextWatcher {
    private final LoginActivity activity;

    UinTextWatcher(LoginActivity activity) {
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
        activity.passwordMasked = false;
        activity.passwordInput.setText("");
        LoginActivity.fillSavedPassword(activity, activity.accountHelper.getLoginInfo(s.toString().trim()));
    }
}
