/*
 * Exposes the account interface by returning what AccountInfoForOutsideSDKImpl.getInstance
 * supplies, instead of building an object on each call.
 */
package com.tencent.qqpim.sdk.accesslayer;

import com.tencent.qqpim.sdk.accesslayer.interfaces.IAccountInfoForOutsideSDK;
import com.tencent.qqpim.sdk.apps.account.AccountInfoForOutsideSDKImpl;

/**
 * 帐号功能接口工厂类
 */
public class AccountInfoForOutsideLoginSDKFactory {
	
	/**
	 * 获取帐号功能接口实例
	 */
	public static IAccountInfoForOutsideSDK getAccountInfo(){
		return AccountInfoForOutsideSDKImpl.getInstance();
	}

}
