package com.qq.qcloud.activity.share;

import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.net.callback.ResultCallback;
import com.qq.qcloud.net.callback.ResultExtra;
import com.qq.qcloud.proto.ShareLinkResponse;

import java.lang.ref.WeakReference;

/**
 * Tells the Qzone share screen how the share went: message 1000 when it was shared, 1001 with
 * the server's error code in arg1 when not.
 */
public class SendCallback implements ResultCallback<ShareLinkResponse> {
    private final WeakReference<BaseFragmentActivity> activity;

    public SendCallback(BaseFragmentActivity activity) {
        this.activity = new WeakReference<BaseFragmentActivity>(activity);
    }

    @Override
    public void onSuccess(ShareLinkResponse result, ResultExtra extra) {
        BaseFragmentActivity a = activity.get();
        if (a != null) {
            a.sendMessage(1000, 0, 0);
        }
    }

    @Override
    public void onError(int errorCode, ShareLinkResponse result) {
        BaseFragmentActivity a = activity.get();
        if (a != null) {
            a.sendMessage(1001, errorCode, 0);
        }
    }
}
