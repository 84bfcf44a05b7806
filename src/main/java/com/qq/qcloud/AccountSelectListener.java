package com.qq.qcloud;

import com.qq.qcloud.widget.DropdownView;

/**
 * Listens to the account list of the login screen; an account picked from it lands in the account
 * field, where UinTextWatcher fills its saved password.
 */
class AccountSelectListener implements DropdownView.AccountChangedListener {
    AccountSelectListener(LoginActivity activity) {
    }
}
