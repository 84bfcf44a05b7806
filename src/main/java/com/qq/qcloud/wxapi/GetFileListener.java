package com.qq.qcloud.wxapi;

import com.qq.qcloud.R;

/**
 * Told whether the chosen file went to the chat app: the wait dialog closes, and the screen closes
 * too when it went; otherwise the user is told and may try again.
 */
class GetFileListener {
    private final GetFromWXActivity activity;

    GetFileListener(GetFromWXActivity activity) {
        this.activity = activity;
    }

    void onGetFile(boolean sent) {
        activity.hideWaitDialog();
        if (sent) {
            activity.handler.sendEmptyMessage(50001);
        } else {
            activity.showToastResource(R.string.share_to_weixin_result_fail);
        }
    }
}
