package com.qq.qcloud.pref;

import android.view.View;

import com.qq.qcloud.R;
import com.qq.qcloud.widget.LoadingDialogBuilder;

/**
 * The submit button: with the log box checked the user is asked first and the log goes along, else
 * the text is sent.
 */
class FeedbackClickListener implements View.OnClickListener {

    private final QQDiskFeedbackActivity activity;

    FeedbackClickListener(QQDiskFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String content = activity.feedbackInput.getText().toString().trim();
        if (activity.sendLogCheckBox != null && activity.sendLogCheckBox.isChecked()) {
            QQDiskFeedbackActivity.showSendLogDialog(activity);
            return;
        }
        activity.progressDialog = new LoadingDialogBuilder(activity).setMessage(activity.getString(R.string.feedback_sendding)).create();
        activity.progressDialog.show();
        QQDiskFeedbackActivity.startSendThread(activity, content);
    }
}
