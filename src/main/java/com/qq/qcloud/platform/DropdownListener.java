package com.qq.qcloud.platform;

import com.qq.qcloud.widget.DropdownView;

/**
 * Listens to the account list of the login screen's account field.
 */
class DropdownListener implements DropdownView.AccountChangedListener {

    private final AbstractLoginActivity activity;

    DropdownListener(AbstractLoginActivity activity) {
        this.activity = activity;
    }
}
