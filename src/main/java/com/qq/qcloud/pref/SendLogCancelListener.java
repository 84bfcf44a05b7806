package com.qq.qcloud.pref;

import android.content.DialogInterface;

/**
 * The user backed out of sending the log: the log box is unchecked and the text can be edited.
 */
class SendLogCancelListener implements DialogInterface.OnCancelListener {

    private final QQDiskFeedbackActivity activity;

    SendLogCancelListener(QQDiskFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.sendLogCheckBox.setChecked(false);
    }
}
