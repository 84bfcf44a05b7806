package com.qq.qcloud.platform;

import android.view.View;

/**
 * The account field selects its text when it gains focus, and the account list follows the
 * field's focus, as the screen's own focus handling does.
 */
class AccountFocusListener implements View.OnFocusChangeListener {

    private final AbstractLoginActivity activity;

    AccountFocusListener(AbstractLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        activity.onFocusChange(v, hasFocus);
        activity.accountDropdown.setFocus(hasFocus);
    }
}
