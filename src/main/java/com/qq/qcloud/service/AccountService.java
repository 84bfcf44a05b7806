package com.qq.qcloud.service;

import app.login2.WnsLoginProxy;
import com.qq.qcloud.VelneliaApplication;

/**
 * Account jobs of the signed-in user.
 */
public class AccountService {

    /**
     * Renews the tickets of the current account; the result goes to the given callback, or to
     * the login manager's listeners when it is null.
     */
    public static void refreshAccount(WnsLoginProxy.LoginCallback callback) {
        VelneliaApplication app = VelneliaApplication.getInstance();
        app.getWnsLoginProxy().refreshAuth(app.isWxLogin(), app.getLoginManager().getLoginInfoHelper().getLastAccount(),
                callback != null ? callback : app.getLoginManager(), new WnsLoginProxy.CancelFlag(false));
    }
}
