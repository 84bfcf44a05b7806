/*
 * Hands the result of a share link request to the WeChat picker's handler, and drops it once the
 * picker screen has been collected.
 */
package com.qq.qcloud.activity;

import android.os.Handler;

import com.qq.qcloud.net.callback.ResultCallback;
import com.qq.qcloud.net.callback.ResultExtra;
import com.qq.qcloud.proto.ShareLinkResponse;

import java.lang.ref.WeakReference;

/**
 * Answer to the WeChat picker's share link request: message 9001 with the link as obj, or 9000
 * with the server's error code in arg1.
 */
public class ShareLinkListener implements ResultCallback<ShareLinkResponse> {
    private final WeakReference<WXPickWYContentProxyActivity> activityRef;
    /**
     * Held strongly, because messages go to the handler; the screen is only checked for being
     * alive.
     */
    private final Handler handler;

    public ShareLinkListener(WXPickWYContentProxyActivity activity, Handler handler) {
        this.activityRef = new WeakReference<WXPickWYContentProxyActivity>(activity);
        this.handler = handler;
    }

    @Override
    public void onSuccess(ShareLinkResponse result, ResultExtra extra) {
        if (activityRef.get() == null) {
            return;
        }
        // A null response still sends 9001, with a null obj, so the handler must allow for a
        // missing link.
        handler.obtainMessage(9001, result == null ? null : result.getUrl()).sendToTarget();
    }

    @Override
    public void onError(int errorCode, ShareLinkResponse result) {
        if (activityRef.get() == null) {
            return;
        }
        handler.obtainMessage(9000, errorCode, 0).sendToTarget();
    }
}
