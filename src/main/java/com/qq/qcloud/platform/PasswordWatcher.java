package com.qq.qcloud.platform;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps what the user types as the password to send (a mask put in by the screen is not typed)
 * and shows the clear button while there is text.
 */
class PasswordWatcher implements TextWatcher {

    private final AbstractLoginActivity activity;

    PasswordWatcher(AbstractLoginActivity activity) {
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
        if (activity.passwordMasked) {
            activity.passwordMasked = false;
            activity.savedPassword = s.toString();
        } else {
            activity.savedPassword = s.toString().trim();
        }
        activity.clearPasswordButton.setVisibility(activity.hasPasswordText() && activity.passwordEdit.hasFocus()
                ? android.view.View.VISIBLE : android.view.View.GONE);
    }
}
