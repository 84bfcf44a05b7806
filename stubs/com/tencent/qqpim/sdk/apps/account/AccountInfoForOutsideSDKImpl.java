// Stand-in for the contacts sync SDK's account info: the signed-in sync account, kept for the process; account, area code and type are saved in the SDK settings.
package com.tencent.qqpim.sdk.apps.account;

import WUPSYNC.AccInfo;

import com.tencent.qqpim.sdk.accesslayer.interfaces.IAccountInfo;
import com.tencent.qqpim.sdk.core.config.ConfigDao;
import com.tencent.qqpim.sdk.interfaces.IConfigDao;

public class AccountInfoForOutsideSDKImpl implements IAccountInfo {
    private static AccountInfoForOutsideSDKImpl instance;

    private String account;
    private String areaCode;
    private int accountType;
    private String loginKey;

    private AccountInfoForOutsideSDKImpl() {
        IConfigDao config = ConfigDao.getInstance();
        account = config.getStringValue("ACCOUNT_NAME", "");
        areaCode = config.getStringValue("ACCOUNT_AREA_CODE", "");
        try {
            accountType = Integer.parseInt(config.getStringValue("ACCOUNT_TYPE", "0"));
        } catch (NumberFormatException e) {
            accountType = 0;
        }
    }

    public static synchronized AccountInfoForOutsideSDKImpl getInstance() {
        if (instance == null) {
            instance = new AccountInfoForOutsideSDKImpl();
        }
        return instance;
    }

    @Override
    public synchronized void clearAndRetainAccount() {
        loginKey = null;
    }

    @Override
    public synchronized boolean isLogined() {
        return loginKey != null && loginKey.length() > 0;
    }

    @Override
    public synchronized void clear() {
        account = "";
        areaCode = "";
        accountType = 0;
        loginKey = null;
        saveState();
    }

    @Override
    public synchronized void setAccount(String account) {
        this.account = account;
    }

    @Override
    public synchronized String getAccount() {
        return account;
    }

    @Override
    public synchronized void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    @Override
    public synchronized String getAreaCode() {
        return areaCode;
    }

    @Override
    public synchronized void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    @Override
    public synchronized int getAccountType() {
        return accountType;
    }

    @Override
    public synchronized boolean saveState() {
        IConfigDao config = ConfigDao.getInstance();
        config.setStringValue("ACCOUNT_NAME", account);
        config.setStringValue("ACCOUNT_AREA_CODE", areaCode);
        config.setStringValue("ACCOUNT_TYPE", String.valueOf(accountType));
        return true;
    }

    @Override
    public synchronized void setLoginKey(String loginKey) {
        this.loginKey = loginKey;
    }

    @Override
    public synchronized String getLoginKey() {
        return loginKey;
    }

    @Override
    public synchronized AccInfo getAccInfo() {
        AccInfo info = new AccInfo();
        info.account = account;
        return info;
    }
}
