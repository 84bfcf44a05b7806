package com.qq.qcloud;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.util.BaseActionListener;

/**
 * Hears the framework's answer to the login screen's sign-in and verify requests and hands it to
 * the screen's handler; an answer holding a verify picture asks for the code.
 */
class LoginActionListener extends BaseActionListener {
    /** The result code of a request that went through. */
    private static final int RESULT_OK = 1000;

    private final LoginActivity activity;

    LoginActionListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActionResult(FromServiceMsg msg) {
        if (msg.getResultCode() == RESULT_OK) {
            activity.handler.sendEmptyMessage(LoginHandler.MSG_LOGIN_SUCCEEDED);
        } else if (msg.extraData != null && msg.extraData.getByteArray("pic") != null) {
            activity.verifyMsg = msg;
            activity.handler.sendEmptyMessage(LoginHandler.MSG_VERIFY);
        } else {
            activity.handler.sendEmptyMessage(LoginHandler.MSG_LOGIN_FAILED);
        }
    }
}
