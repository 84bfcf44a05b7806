package com.qq.qcloud.share2qq;

import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.service.ServiceCallback;

/**
 * The server's answer to the share to QQ friends, passed to the sender.
 */
class ShareServiceCallback extends ServiceCallback {

    ShareServiceCallback(Share2QQSender sender) {
        super(sender);
    }

    @Override
    protected void onReceiveResult(Object receiver, int resultCode, PackMap resultMap) {
        ((Share2QQSender) receiver).onResult(resultCode);
    }
}
