/*
 * The login screen's listener on its loginService. On success and on failure it removes itself,
 * and failure handling is posted to the UI thread because it touches the dialog and the views.
 */
package com.qq.qcloud.platform;

/**
 * The login screen's listener: a success saves the tickets and goes on, a picture code shows the
 * verify view, a failure is told through the screen's handler.
 */
class LoginCallbackImpl implements LoginListener {

    private final AbstractLoginActivity activity;

    LoginCallbackImpl(AbstractLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginSuccess(LoginResult result) {
        // Unlike onVerifyCode, this unregisters, while a code request keeps the listener for the
        // answer to the submitted code.
        activity.loginService.removeListener(this);
        activity.verifyAccount = result.account;
        activity.saveLoginResult(result);
    }

    @Override
    public void onVerifyCode(String account, String tip, byte[] image) {
        activity.verifyAccount = account;
        activity.verifyCode = tip;
        activity.verifyImage = image;
        activity.loggingIn = false;
        // The verify view is shown by the screen's handler when it receives msgVerify.
        activity.getHandler().obtainMessage(activity.msgVerify).sendToTarget();
    }

    @Override
    public void onLoginFailed(final int errorType, final int failCode, final String message) {
        activity.loginService.removeListener(this);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.loggingIn = false;
                activity.dismissProgressDialog();
                activity.onLoginError(errorType, failCode);
                // A refusal (type 2) gets only onLoginError. For example, AccountManager's (2, 7,
                // null) shows no message text.
                if (errorType != 2) {
                    activity.onLoginErrorMessage(errorType, failCode, message);
                }
            }
        });
    }
}
