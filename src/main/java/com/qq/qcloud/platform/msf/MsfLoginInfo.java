/*
 * Holds persisted login options for a QQ disk account: a display name, a remember-password flag
 * and a stored password, alongside the uin and flags kept by ILoginInfo.
 */
package com.qq.qcloud.platform.msf;

import com.qq.qcloud.platform.ILoginInfo;

/**
 * QQ网盘帐号的登录信息，用于存储用户登录选项的持久化
 */
public class MsfLoginInfo extends ILoginInfo {

    static final private String TAG = "QQDiskLoginInfo";

    /**
     * A fixed serial version keeps saved instances readable when the class changes.
     */
    private static final long serialVersionUID = -6321212184177951850L;
    private String name = "";
    private boolean isRememberQdiskPwd;
    private String qDiskPwd = "";


    @Override
    public String toString() {
        // The text shows the uin, name and the auto-login and remember flags, but leaves out the
        // password.
        return "uin:" + String.valueOf(uin) + ",name:" + name + ",autologin:" + isAutoLogin + ",remember:" + isRemember;
    }

    @Override
    public long getUin() {
        return uin;
    }

    @Override
    public void setUin(long uin) {
        this.uin = uin;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isRememberQdiskPwd() {
        return isRememberQdiskPwd;
    }

    public void setIsRememberQdiskPwd(boolean isRememberQdiskPwd) {
        this.isRememberQdiskPwd = isRememberQdiskPwd;
    }

    public String getQdiskPassword() {
        return qDiskPwd;
    }

    public void setQdiskPassword(String qDiskPwd) {
        this.qDiskPwd = qDiskPwd;
    }
}
