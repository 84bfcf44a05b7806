package com.qq.qcloud.platform;

import com.qq.qcloud.AppContext;

/**
 * Runs after the tickets are saved: tells the handlers of the older screens that the account is
 * signed in, then lets the login screen go on to the next screen on its own thread.
 */
class PostLoginThread extends Thread {

    private final AbstractLoginActivity activity;

    PostLoginThread(AbstractLoginActivity activity) {
        super("PostLogin");
        this.activity = activity;
    }

    @Override
    public void run() {
        AppContext.getInstance().notifyUserLogin();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.dismissProgressDialog();
                activity.loggingIn = false;
                activity.onLoginSuccess();
            }
        });
    }
}
