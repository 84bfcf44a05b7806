/*
 * Extends the narrower account view with setters for account, area code, type and login key, a
 * boolean saveState call and access to the AccInfo record; members repeated from the parent add no
 * new contract.
 */
package com.tencent.qqpim.sdk.accesslayer.interfaces;

import WUPSYNC.AccInfo;

public interface IAccountInfo extends IAccountInfoForOutsideSDK {
	public void clearAndRetainAccount();

	public boolean isLogined();

	public void clear();

	public void setAccount(String account);

	public String getAccount();

	public void setAreaCode(String areaCode);

	public String getAreaCode();

	public void setAccountType(int accountType);

	public int getAccountType();

	public boolean saveState();

	public void setLoginKey(String loginKey);

	public String getLoginKey();

	public AccInfo getAccInfo();

}
