package com.qq.qcloud.service;

import app.action.ServiceActions;
import app.action.UserJobFactory;

/**
 * Requests the splash screen sends to the user service; results come back through the given
 * callback under the RECEIVER key.
 */
public class ServiceRequests {
    private static volatile boolean splashShowing = false;

    /** Asks for the user info together with a fresh splash config. */
    public static void fetchSplashConfig() {
        ServiceActions.queryUserInfo(null, true);
    }

    /** Asks whether the independent password is turned on. */
    public static void queryIndependentPwdOpen(ServiceCallback callback) {
        PackMap in = new PackMap();
        in.put("com.qq.qcloud.extra.RECEIVER", callback);
        new UserJobFactory().dispatch("com.qq.qcloud.action.QUERY_INDEPENDENT_PWD", in);
    }

    /** Checks the state of the independent password already set. */
    public static void verifyIndependentPwd(ServiceCallback callback) {
        PackMap in = new PackMap();
        in.put("com.qq.qcloud.extra.RECEIVER", callback);
        new UserJobFactory().dispatch("com.qq.qcloud.action.CHECK_INDEPENDENT_PWD", in);
    }

    public static void setSplashShowing(boolean showing) {
        splashShowing = showing;
    }
}
