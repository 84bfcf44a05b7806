package com.qq.qcloud.helper;

/**
 * The application's session helper, made on first use by VelneliaApplication.getSessionHelper();
 * no member of it is used yet.
 */
public class SessionHelper {
}
