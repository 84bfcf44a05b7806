/*
 * Login options for a wtlogin account, using only what ILoginInfo provides plus its own serial
 * version.
 */
package com.qq.qcloud.platform.wtlogin;

import com.qq.qcloud.platform.ILoginInfo;

/**
 * 网盘帐号的登录信息，用于存储用户登录选项的持久化
 */
public class WtLoginInfo extends ILoginInfo {

    private static final long serialVersionUID = -6321212184177951851L;

}
