package com.qq.qcloud.platform;

/**
 * 登录结果的回调：登录成功、需要输入验证码、登录失败。
 */
public interface LoginListener {

    /** Signed in: the account, its uin and the tickets the server gave. */
    void onLoginSuccess(LoginResult result);

    /** The server asks for the characters of a picture before it signs the account in. */
    void onVerifyCode(String account, String tip, byte[] image);

    /**
     * Sign-in failed. errorType 2 is a refusal with failCode as the reason (7 a wrong verify code,
     * 9 a timeout); other types come from the transport, with its code and message.
     */
    void onLoginFailed(int errorType, int failCode, String message);
}
