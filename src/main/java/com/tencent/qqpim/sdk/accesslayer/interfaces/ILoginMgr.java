/*
 * Login operations that return an int code, besides stop and the verification-code image URL:
 * password login, account check, and verification code and PIM password checks.
 */
package com.tencent.qqpim.sdk.accesslayer.interfaces;

public interface ILoginMgr {

	public int login(String account, String password);

	public void stop();

	public int verifyAccount(String account, String password);

	public int verifyCode(String account, String code);

	public int verifyPimPwd(String account, String pwd);

	public String getVCodeBitmapUrl();

}
