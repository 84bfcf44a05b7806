package com.qq.qcloud.wxapi;

import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.service.ServiceCallback;

/**
 * The server's answer to the batch share (BAT_SHARE) of the file chosen for the chat app: the
 * link, or the error code.
 */
class BatchShareCallback extends ServiceCallback {
    /** Where the answer's map holds the link. */
    static final String KEY_RAW_URL = "raw_url";

    private final ShareResultListener listener;

    BatchShareCallback(ShareResultListener listener) {
        super(listener);
        this.listener = listener;
    }

    @Override
    protected void onReceiveResult(Object receiver, int resultCode, PackMap resultMap) {
        Object link = resultMap != null ? resultMap.get(KEY_RAW_URL) : null;
        listener.onShareResult(resultCode, link != null ? String.valueOf(link) : null);
    }
}
