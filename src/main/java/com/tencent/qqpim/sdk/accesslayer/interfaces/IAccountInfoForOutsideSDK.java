/*
 * Narrow account view: login status, account, area code and type getters, and two clearing calls.
 */
package com.tencent.qqpim.sdk.accesslayer.interfaces;

public interface IAccountInfoForOutsideSDK {

	void clearAndRetainAccount();

	boolean isLogined();

	void clear();

	int getAccountType();

	String getAccount();

	String getAreaCode();
}
