package com.qq.qcloud.pref;

import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.service.ServiceCallback;

/**
 * The server's answer to the feedback: the screen is told success (0) or failure (1).
 */
class FeedbackCallback extends ServiceCallback {

    FeedbackCallback(QQDiskFeedbackActivity activity) {
        super(activity);
    }

    @Override
    protected void onReceiveResult(Object receiver, int resultCode, PackMap resultMap) {
        QQDiskFeedbackActivity activity = (QQDiskFeedbackActivity) receiver;
        activity.handler.sendEmptyMessage(resultCode == 0 ? 0 : 1);
    }
}
