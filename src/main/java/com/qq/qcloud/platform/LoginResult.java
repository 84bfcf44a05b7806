/*
 * Filled by AccountManager.onResult on a successful sign-in and given to each listener.
 */
package com.qq.qcloud.platform;

/**
 * 登录成功后拿到的帐号和票据。
 */
public class LoginResult {
    public String account;
    public long uin;
    public byte[] st;
    public byte[] stKey;
    public byte[] a2;
    public byte[] stWebKey;
}
