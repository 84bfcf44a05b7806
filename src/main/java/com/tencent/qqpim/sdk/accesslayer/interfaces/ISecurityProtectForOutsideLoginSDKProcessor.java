/*
 * Account security operations: one query returning an AccSecurityQueryRespObject, and bind,
 * unbind, level change, verification code and authorization calls that each return an int code.
 */
package com.tencent.qqpim.sdk.accesslayer.interfaces;

import com.tencent.qqpim.sdk.object.AccSecurityQueryRespObject;
import com.tencent.qqpim.sdk.object.AccSecurityReq;

public interface ISecurityProtectForOutsideLoginSDKProcessor {
	public AccSecurityQueryRespObject accountSecurityQuery();

	public int accountSecurityBind(AccSecurityReq req);

	public int verifyCodeReq(String AppId);

	public int authorization(String vcode);

	public int accountSecurityMdfLevel(AccSecurityReq req);

	public int accountSecurityUnBind(AccSecurityReq req);

	public int requestAuthorizationVerifyCode();

}
