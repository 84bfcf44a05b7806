/*
 * Turns the outcome of a Weibo post request into a small message code and hands it to the screen
 * that asked. The screen is held only weakly, so once it is gone the outcome is dropped.
 */
package com.qq.qcloud.activity.share;

import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.net.callback.ResultCallback;
import com.qq.qcloud.net.callback.ResultExtra;
import com.qq.qcloud.proto.ServerErrorCode;

import java.lang.ref.WeakReference;

/**
 * Tells the share screen how a Weibo post went, as message what: 0 sent, 1 too often, 2 not
 * registered, 3 not confirmed, 4 failed, 5 server busy.
 */
public class WeiboSendCallback implements ResultCallback<Void> {
    private final WeakReference<BaseFragmentActivity> activity;

    public WeiboSendCallback(BaseFragmentActivity activity) {
        this.activity = new WeakReference<BaseFragmentActivity>(activity);
    }

    @Override
    public void onSuccess(Void result, ResultExtra extra) {
        post(0);
    }

    @Override
    public void onError(int errorCode, Void result) {
        // Only four server codes get a message of their own. Any other code posts 4, and
        // ERR_WEIBO_OTHER_ERR posts 5.
        switch (errorCode) {
            case ServerErrorCode.ERR_WEIBO_TOO_OFTEN:
                post(1);
                break;
            case ServerErrorCode.ERR_WEIBO_NOT_REGIST:
                post(2);
                break;
            case ServerErrorCode.ERR_WEIBO_NOT_CONFIRM:
                post(3);
                break;
            case ServerErrorCode.ERR_WEIBO_OTHER_ERR:
                post(5);
                break;
            default:
                post(4);
                break;
        }
    }

    /**
     * The code travels in the message's what, with both arguments zero.
     */
    private void post(int what) {
        BaseFragmentActivity a = activity.get();
        if (a != null) {
            a.sendMessage(what, 0, 0);
        }
    }
}
