package com.qq.qcloud.share2qq;

import android.os.Handler;

/**
 * Hands the server's answer to the share to QQ friends to the send screen as message 40: arg1 is
 * 1 on success, 2 when the request did not get through (worth a retry), else the error code.
 */
public class Share2QQSender {
    private final Handler handler;

    public Share2QQSender(Handler handler) {
        this.handler = handler;
    }

    public void onResult(int resultCode) {
        int outEc = resultCode == 0 ? 1 : resultCode < 0 ? 2 : resultCode;
        handler.obtainMessage(40, outEc, 0).sendToTarget();
    }
}
