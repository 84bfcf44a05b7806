package com.qq.qcloud.platform;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The submit button of the verify view is enabled only while a code is typed.
 */
class VerifyWatcher implements TextWatcher {

    private final AbstractLoginActivity activity;

    VerifyWatcher(AbstractLoginActivity activity) {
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
        activity.verifyButton.setEnabled(s.toString().trim().length() > 0);
    }
}
