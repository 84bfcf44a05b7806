package com.qq.qcloud.platform;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the account field leaves the password field: the account is being changed.
 */
class AccountTouchListener implements View.OnTouchListener {

    private final AbstractLoginActivity activity;

    AccountTouchListener(AbstractLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.clearPasswordButton.setVisibility(View.GONE);
        }
        return false;
    }
}
