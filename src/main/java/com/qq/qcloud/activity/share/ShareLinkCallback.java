package com.qq.qcloud.activity.share;

import android.os.Handler;

import com.qq.qcloud.net.callback.ResultCallback;
import com.qq.qcloud.net.callback.ResultExtra;
import com.qq.qcloud.proto.ShareLinkResponse;

import java.lang.ref.WeakReference;

/**
 * Answer to the share screen's link request: the link is kept on the screen and message 9001
 * (arg1 the target) is posted; a failure posts 9000 with the server's error code in arg1.
 */
public class ShareLinkCallback implements ResultCallback<ShareLinkResponse> {
    private final WeakReference<ShareMainActivity> activityRef;
    private final int target;
    private final Handler handler;

    public ShareLinkCallback(ShareMainActivity activity, int target, Handler handler) {
        this.activityRef = new WeakReference<ShareMainActivity>(activity);
        this.target = target;
        this.handler = handler;
    }

    @Override
    public void onSuccess(ShareLinkResponse result, ResultExtra extra) {
        ShareMainActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        activity.shareLink = result == null ? null : result.getUrl();
        handler.obtainMessage(9001, target, 0).sendToTarget();
    }

    @Override
    public void onError(int errorCode, ShareLinkResponse result) {
        if (activityRef.get() == null) {
            return;
        }
        handler.obtainMessage(9000, errorCode, 0).sendToTarget();
    }
}
