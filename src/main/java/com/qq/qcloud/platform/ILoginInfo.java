/*
 * Holds one account's sign-in state as a Serializable object. AccountManager writes it with Java
 * serialization and Base64 into shared preferences under the account, and reads it back by
 * account. Because of that, changing these fields or the class id changes whether saved data can
 * still be read.
 */
package com.qq.qcloud.platform;

import java.io.Serializable;

/**
 * 登录信息的基类：帐号、uin、是否记住密码和自动登录，以及登录后拿到的票据。子类按平台持久化。
 */
public abstract class ILoginInfo implements Serializable {

    /**
     * Saved login info whose stream id differs from this value fails to read, and findAccount then
     * returns null for that account.
     */
    private static final long serialVersionUID = -6321212184177951849L;

    protected long uin;
    /**
     * Starts as "" rather than null, because AccountManager builds the preference key and the
     * account list from this value.
     */
    protected String account = "";
    /** The password digest as hex; empty when not remembered. */
    protected String password = "";
    /** Length of the typed password, used to show a mask of the same length. */
    protected int pwLength;
    protected boolean isAutoLogin;
    protected boolean isRemember;
    protected byte[] st;
    protected byte[] stKey;
    protected byte[] a2;
    protected byte[] stWebKey;

    public long getUin() {
        return uin;
    }

    public void setUin(long uin) {
        this.uin = uin;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public int getPwLength() {
        return pwLength;
    }

    public boolean isAutoLogin() {
        return isAutoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.isAutoLogin = autoLogin;
    }

    public boolean isRemember() {
        return isRemember;
    }

    public void setRemember(boolean remember) {
        this.isRemember = remember;
    }

    public void setSt(byte[] st) {
        this.st = st;
    }

    public void setStKey(byte[] stKey) {
        this.stKey = stKey;
    }

    public void setA2(byte[] a2) {
        this.a2 = a2;
    }

    public void setStWebKey(byte[] stWebKey) {
        this.stWebKey = stWebKey;
    }

    /** The client key: the A2 ticket of the sign-in. */
    public byte[] getClientKeyBytes() {
        // Returns the held array itself, not a copy, so a caller that writes into it changes this
        // info.
        return a2;
    }
}
