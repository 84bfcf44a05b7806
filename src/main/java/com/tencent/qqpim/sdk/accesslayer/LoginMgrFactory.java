/*
 * Supplies ILoginMgr objects, building a new LoginMgrImpl from the given context and product code
 * on each call.
 */
package com.tencent.qqpim.sdk.accesslayer;

import android.content.Context;

import com.tencent.qqpim.sdk.accesslayer.interfaces.ILoginMgr;
import com.tencent.qqpim.sdk.apps.account.LoginMgrImpl;

public class LoginMgrFactory {

	/**
	 * 得到登录管理框架接口对象
	 * 
	 * @param context
	 * @param esdkProduct
	 */
	public static ILoginMgr getLoginMgr(Context context,
			int esdkProduct) {
		return new LoginMgrImpl(context, esdkProduct);
	}

}
