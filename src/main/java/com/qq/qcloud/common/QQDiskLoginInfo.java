/*
 * Serializable holder for one user's login settings: the QQ number, nickname, login account, QQ
 * password with a separately stored length, a second disk password, and three remember/auto-login
 * flags. Callers fill it through setters, and shouldJump2Login then combines the remember and
 * auto-login flags with the application-wide login state from AppContext to decide whether the
 * login screen must be shown.
 */
package com.qq.qcloud.common;

import com.qq.qcloud.AppContext;

import java.io.Serializable;

import org.slf4j.LoggerFactory;

public class QQDiskLoginInfo implements Serializable {
	
	private static final String TAG = "QQDiskLoginInfo";
	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -6321212184177951850L;

	public String toString()
	{
		// Neither password nor the login account appears in this text.
		return "uin:" + String.valueOf(uin) + ",name:" + name + ",autologin:" + isAutoLogin + ",remember:" + isRemember;
	}
	
	private long uin;// qq号
	private String name = "";// qq昵称
	private String mLoginAccount; // 登录账号，qq号或手机号
	private String password = "";// 保存QQ号密码
	/**
	 * Stored apart from password, since setPassword does not update it, so the two stay in step
	 * only if callers set both.
	 */
	private int pwLenth = 0;

	public int getPwLength()
	{
		return pwLenth;
	}
	public void setPwLength(int len)
	{
		pwLenth = len;
	}
	
	private boolean isAutoLogin;// 是否自动登录
	private boolean isRemember;// 是否保存QQ号
	private boolean isRememberQdiskPwd; // 是否保存QQ网盘密码

	/**
	 * Changed only by setQdiskPassword; its remember flag isRememberQdiskPwd is also set on its
	 * own.
	 */
	private String qDiskPwd = "";// 保存Qdisk密码
	
	/**
	 * @return QQ号码
	 */
	public long getUin()
	{
		return uin;
	}

	public void setUin(long uin)
	{
		this.uin = uin;
	}

	/**
	 * @return QQ昵称
	 */
	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

    /**
     * @return 登录账号
     */
    public String getLoginAccount() {
        return mLoginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.mLoginAccount = loginAccount;
    }

	/**
	 * @return QQ密码
	 */
	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	/**
	 * @return 是否自动登录
	 */
	public boolean isAutoLogin()
	{
		return isAutoLogin;
	}

	public void setAutoLogin(boolean isAutoLogin)
	{
		this.isAutoLogin = isAutoLogin;
	}

	/**
	 * @return 是否保存QQ号
	 */
	public boolean isRemember()
	{
		return isRemember;
	}

	public void setRemember(boolean isRemember)
	{
		this.isRemember = isRemember;
	}

	public boolean isRememberQdiskPwd() 
	{
		return isRememberQdiskPwd;
	}

	public void setIsRememberQdiskPwd(boolean isRemember)
	{
		this.isRememberQdiskPwd = isRemember;
	}

	public String getQdiskPassword()
	{
		return qDiskPwd;
	}

	public void setQdiskPassword(String qDiskPwd)
	{
		this.qDiskPwd = qDiskPwd;
	}

	public boolean shouldJump2Login() {
        boolean should;
		// Any one failing condition gives true, e.g. remember=true, autoLogin=true but the app not
		// logged in; only all three true gives false.
		if( !isRemember() || !isAutoLogin() || !getApp().isLogined())
		{
			should=true;
			// Only the two flags are logged, so a true result while both flags are true comes from
			// the login-state check.
			String message="isRemember=" + isRemember + ",isAutoLogin=" + isAutoLogin;
			LoggerFactory.getLogger(TAG).debug(message);
        } else {
            should = false;
		}
		return should;
	}

    private AppContext getApp() {
        return AppContext.getInstance();
    }
}
