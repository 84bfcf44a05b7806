package com.qq.qcloud.pref;

import com.qq.qcloud.blog.BlogSender;

/**
 * The answer to sharing the check-in to the microblog: the screen closes its loading dialog and
 * tells the user the code.
 */
class ShareCallback implements BlogSender.Callback {

    private final CheckInActivity activity;

    ShareCallback(CheckInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int ret) {
        activity.handler.sendEmptyMessage(CheckInActivity.MSG_DISMISS_LOADING_DIALOG);
        activity.handler.obtainMessage(CheckInActivity.MSG_SHOW_SHARE_TOAST, Integer.valueOf(ret)).sendToTarget();
    }
}
