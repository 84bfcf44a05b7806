package com.qq.qcloud.share;

import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.service.ServiceCallback;

/**
 * The server's answer to the Qzone share: 1025 on success, otherwise 1024 with the code in arg1.
 */
class ShareCallback extends ServiceCallback {

    ShareCallback(Share2QzoneActivity activity) {
        super(activity);
    }

    @Override
    protected void onReceiveResult(Object receiver, int resultCode, PackMap resultMap) {
        Share2QzoneActivity activity = (Share2QzoneActivity) receiver;
        if (resultCode == 0) {
            activity.handler.sendEmptyMessage(1025);
        } else {
            activity.handler.obtainMessage(1024, resultCode, 0).sendToTarget();
        }
    }
}
