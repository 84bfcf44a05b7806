package com.qq.qcloud.helper;

/**
 * The application's session state, made on first use by VelneliaApplication.getSessionState();
 * no member of it is used yet.
 */
public class SessionState {
}
