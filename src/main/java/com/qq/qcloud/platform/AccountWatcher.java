package com.qq.qcloud.platform;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A new account in the field clears the password, and fills in the remembered one when that
 * account signed in here with "remember" on.
 */
class AccountWatcher implements TextWatcher {

    private final AbstractLoginActivity activity;

    AccountWatcher(AbstractLoginActivity activity) {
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
        activity.savedPassword = "";
        activity.passwordMasked = true;
        activity.passwordEdit.setText("");
        activity.passwordMasked = false;
        activity.fillRememberedPassword(activity.accountStore.findAccount(s.toString().trim()));
    }
}
