package com.qq.qcloud.proto.trans;

/** The signed-in user as the older transfer screens know it: the account name it signed in with. */
public class WtUserInfo {
    private final String account;

    public WtUserInfo(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }
}
