package com.qq.qcloud.wt.login;

import com.qq.qcloud.VelneliaApplication;

/**
 * Login state as the older screens ask for it; the app keeps it in VelneliaApplication.
 */
public class LoginManager {
    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public boolean isLoggedIn() {
        return VelneliaApplication.getInstance().isLoggedIn();
    }
}
