package com.qq.qcloud.helper;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.proto.trans.WtUserInfo;

/** Answers the older screens' questions about the signed-in account. */
public class AccountHelper {
    private final AppContext appContext;

    public AccountHelper(AppContext appContext) {
        this.appContext = appContext;
    }

    /** The signed-in user, or null when no one is signed in. */
    public WtUserInfo getUserInfo() {
        return appContext.isLogin() ? new WtUserInfo(appContext.getAccount()) : null;
    }
}
