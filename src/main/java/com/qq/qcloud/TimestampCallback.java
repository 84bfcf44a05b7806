package com.qq.qcloud;

import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.service.ServiceCallback;

/**
 * The answer to the timestamp request: it stops the timeout, and a failed answer is shown to the
 * screen as offline.
 */
class TimestampCallback extends ServiceCallback {

    TimestampCallback(ModelActivity activity) {
        super(activity);
    }

    @Override
    protected void onReceiveResult(Object receiver, int resultCode, PackMap resultMap) {
        ModelActivity activity = (ModelActivity) receiver;
        activity.timeoutHandler.removeMessages(0);
        if (resultCode != 0) {
            activity.onErrorMessage(activity.getNetStateText(0));
        }
    }
}
