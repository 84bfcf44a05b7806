/*
 * Turns the server's answer for a shared file's download address into one message to the screen
 * that asked. When that screen has already been collected, the answer is dropped.
 */
package com.qq.qcloud.activity;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.download.DownloadRequestInfo;
import com.qq.qcloud.net.callback.ResultCallback;
import com.qq.qcloud.net.callback.ResultExtra;
import com.qq.qcloud.proto.DownloadFileResponse;
import com.qq.qcloud.utils.AccountUtils;

import java.lang.ref.WeakReference;

/**
 * Takes the download address of a shared file to the open-in screen: message 3 with the
 * DownloadRequestInfo to start from, or message 2 with the server's error code in arg1.
 */
public class DownloadUrlCallback implements ResultCallback<DownloadFileResponse> {
    /**
     * Held weakly so that a pending request does not keep a closed screen in memory; get()
     * returning null means the screen is gone.
     */
    private final WeakReference<BaseFragmentActivity> activity;

    public DownloadUrlCallback(BaseFragmentActivity activity) {
        this.activity = new WeakReference<BaseFragmentActivity>(activity);
    }

    @Override
    public void onSuccess(DownloadFileResponse result, ResultExtra extra) {
        BaseFragmentActivity a = activity.get();
        if (a == null) {
            return;
        }
        long uin = VelneliaApplication.getInstance().getUin();
        // The request is built for the account logged in now, with that account's cache directory,
        // not from anything in the response.
        DownloadRequestInfo info = new DownloadRequestInfo(uin, AccountUtils.getCacheDir(uin));
        // The address, cookie name and cookie value are copied as the response has them, with no
        // null checks.
        info.setDownloadUrl(result.downloadUrl);
        info.setCookieName(result.cookieName);
        info.setCookieValue(result.cookieValue);
        a.sendMessage(3, info);
    }

    @Override
    public void onError(int errorCode, DownloadFileResponse result) {
        BaseFragmentActivity a = activity.get();
        if (a != null) {
            // arg2 is unused and always 0.
            a.sendMessage(2, errorCode, 0);
        }
    }
}
