package com.qq.qcloud;

import com.qq.qcloud.platform.LoginListener;
import com.qq.qcloud.platform.LoginResult;

/**
 * The automatic sign-in of a screen that needs an account: a success refreshes the disk's data, a
 * picture code opens the login screen to type it, a refusal signs the account out.
 */
class AutoLoginCallback implements LoginListener {

    private final BaseAutoLoginActivity activity;

    AutoLoginCallback(BaseAutoLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginSuccess(LoginResult result) {
        activity.autoLoginDone = true;
        BaseAutoLoginActivity.refreshMetaData();
        BaseAutoLoginActivity.onLoginDone();
    }

    @Override
    public void onVerifyCode(final String account, String tip, byte[] image) {
        activity.verifyCode = tip;
        activity.verifyImage = image;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseAutoLoginActivity.startVerifyActivity(activity, account);
            }
        });
    }

    @Override
    public void onLoginFailed(int errorType, int failCode, String message) {
        BaseAutoLoginActivity.onLoginError();
        if (errorType == 2) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaseAutoLoginActivity.relogin(activity);
                }
            });
        }
    }
}
