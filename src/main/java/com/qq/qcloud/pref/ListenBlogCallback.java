/*
 * Turns the follow request's result code into one of three settings-screen messages and posts it
 * to that screen's handler, so the screen reacts on its own thread.
 */
package com.qq.qcloud.pref;

import com.qq.qcloud.blog.BlogSender;
import com.qq.qcloud.proto.QQDiskJsonProtoParser;

/**
 * Tells the settings screen how the follow of the official microblog went.
 */
class ListenBlogCallback implements BlogSender.Callback {

    private final MainSettings activity;

    ListenBlogCallback(MainSettings activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int ret) {
        int what;
        // Zero is success and the sign-check error code is the no-account case; every other code,
        // including unknown ones, counts as busy.
        if (ret == 0) {
            what = MainSettings.MSG_LISTEN_SUCCESS;
        } else if (ret == QQDiskJsonProtoParser.ERR_QDISK_WEIBO_CHECK_SIGN_ERROR) {
            what = MainSettings.MSG_LISTEN_NO_ACCOUNT;
        } else {
            what = MainSettings.MSG_LISTEN_BUSY;
        }
        activity.handler.sendEmptyMessage(what);
    }
}
