package com.qq.qcloud.blog;

import android.os.Handler;
import android.os.Looper;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.proto.QQDiskJsonProtoParser;

/**
 * Posts to the user's microblog and follows the app's official microblog, through the disk's
 * server. The server of this build binds no microblog account to any user, so every request is
 * answered, on the main thread, as the server answers an account without one.
 */
public final class BlogSender {

    /** Told the server's answer: 0 when done, else its error code. */
    public interface Callback {
        void onResult(int ret);
    }

    private BlogSender() {
    }

    /** Posts the text to the user's microblog. */
    public static void sendToBlog(AppContext app, String text, Callback callback) {
        answer(callback);
    }

    /** Shares the text (the check-in's news) to the user's microblog. */
    public static void share(AppContext app, String text, Callback callback) {
        answer(callback);
    }

    /** Makes the user's microblog follow the app's official one. */
    public static void followOfficialBlog(AppContext app, Callback callback) {
        answer(callback);
    }

    private static void answer(final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(QQDiskJsonProtoParser.ERR_QDISK_WEIBO_CHECK_SIGN_ERROR);
            }
        });
    }
}
