package com.qq.qcloud.platform.wtlogin;

import com.qq.qcloud.platform.LoginListener;
import com.qq.qcloud.platform.LoginResult;

/**
 * Hears how the ticket change of {@link StatusChangeThread} went: new tickets go into the
 * connection's session.
 */
class ChangeStatusListener implements LoginListener {

    @Override
    public void onLoginSuccess(LoginResult result) {
        QQConnLib.setSession(result.uin, result.st, result.stKey, result.a2);
        QQConnLib.gChangeStStatus = 2; // STATUS_CHANGE_ST_OK
    }

    @Override
    public void onVerifyCode(String account, String tip, byte[] image) {
        // A picture code needs the user: the account has to sign in again.
        QQConnLib.gChangeStStatus = 4; // STATUS_CHANGE_ST_NOT_LOGIN
    }

    @Override
    public void onLoginFailed(int errorType, int failCode, String message) {
        QQConnLib.gChangeStStatus = errorType == 2 ? 4 : 3; // NOT_LOGIN : NET_FAILED
    }
}
