package com.qq.qcloud.wxapi;

import android.os.Bundle;

import com.qq.qcloud.api.FileInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * The server's answer to the share link asked for the chosen file: with a link, the file goes to
 * the chat app as that link, answering the request that the extras carry.
 */
class ShareResultListener {
    private final FileInfo file;
    private final Bundle extras;
    private final IWXAPI wxApi;
    private final GetFileListener listener;

    ShareResultListener(FileInfo file, Bundle extras, IWXAPI wxApi, GetFileListener listener) {
        this.file = file;
        this.extras = extras;
        this.wxApi = wxApi;
        this.listener = listener;
    }

    void onShareResult(int ret, String link) {
        if (ret == 0 && link != null) {
            WXShareHelper.sendFileToWx(wxApi, file, link, extras);
            listener.onGetFile(true);
        } else {
            listener.onGetFile(false);
        }
    }
}
