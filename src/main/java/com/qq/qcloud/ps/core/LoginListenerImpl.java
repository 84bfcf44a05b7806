package com.qq.qcloud.ps.core;

import com.qq.qcloud.platform.LoginListener;
import com.qq.qcloud.platform.LoginResult;

/**
 * The service's auto sign-in: once signed in, push and the photo stream start; when the sign-in
 * fails the user is asked to sign in.
 */
class LoginListenerImpl implements LoginListener {

    private final PSService service;

    LoginListenerImpl(PSService service) {
        this.service = service;
    }

    @Override
    public void onLoginSuccess(LoginResult result) {
        service.accountManager.removeLoginListener(this);
        service.appContext.setLogin(true);
        service.initPush();
    }

    @Override
    public void onVerifyCode(String account, String tip, byte[] image) {
        service.accountManager.removeLoginListener(this);
        service.notifyUserLogin();
    }

    @Override
    public void onLoginFailed(int errorType, int failCode, String message) {
        service.accountManager.removeLoginListener(this);
        service.notifyUserLogin();
    }
}
