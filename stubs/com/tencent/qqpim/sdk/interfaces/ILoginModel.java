// Stand-in for the contacts sync SDK's login model interface: the calls its QQ login models answer.
package com.tencent.qqpim.sdk.interfaces;

public interface ILoginModel {
    String getDefaultAccount();

    String getDefaultPWD();

    String getLoginKey();

    String getVerifyImageURL();

    boolean getSavedLoginPWDFlag();

    boolean isUserStopped();

    int getSavedAccount(String[] account, String[] pwd, int maxCount);

    int inputPimPassword(String account, String pimPwd);

    int inputVerifyCode(String account, String verifyCode);

    int login(String account, String password);

    int verifyAccount(String account, String password);

    void addSavedAccount(String[] account, String[] pwd, int loginType);

    void setDefaultAccount(String account);

    void setDefaultPWD(String pwd);

    void setSavedLoginPWDFlag(boolean saved);

    void stop();
}
