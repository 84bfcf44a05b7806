/*
 * On agreement to send the log, closes the question, shows a sending progress dialog and starts
 * the task that sends text and log.
 */
package com.qq.qcloud.pref;

import android.content.DialogInterface;

import com.qq.qcloud.R;
import com.qq.qcloud.widget.LoadingDialogBuilder;

/**
 * The user agreed to send the log with the feedback.
 */
class SendLogConfirmListener implements DialogInterface.OnClickListener {

    private final QQDiskFeedbackActivity activity;

    SendLogConfirmListener(QQDiskFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The dialog is stored in the screen's field and replaces any earlier one, just as the
        // text-only path in the submit button does.
        activity.progressDialog = new LoadingDialogBuilder(activity).setMessage(activity.getString(R.string.feedback_sendding)).create();
        activity.progressDialog.show();
        QQDiskFeedbackActivity.startSendLogTask(activity);
    }
}
