// Stand-in for the contacts sync SDK's login manager: runs each login step on the SDK's QQ login model.
package com.tencent.qqpim.sdk.apps.account;

import android.content.Context;

import com.tencent.qqpim.sdk.accesslayer.interfaces.ILoginMgr;
import com.tencent.qqpim.sdk.apps.account.qq.QQLoginModel;
import com.tencent.qqpim.sdk.interfaces.ILoginModel;

public class LoginMgrImpl implements ILoginMgr {
    private final ILoginModel model;

    public LoginMgrImpl(Context context, int esdkProduct) {
        model = QQLoginModel.getInstance(context);
    }

    @Override
    public int login(String account, String password) {
        return model.login(account, password);
    }

    @Override
    public void stop() {
        model.stop();
    }

    @Override
    public int verifyAccount(String account, String password) {
        return model.verifyAccount(account, password);
    }

    @Override
    public int verifyCode(String account, String code) {
        return model.inputVerifyCode(account, code);
    }

    @Override
    public int verifyPimPwd(String account, String pwd) {
        return model.inputPimPassword(account, pwd);
    }

    @Override
    public String getVCodeBitmapUrl() {
        return model.getVerifyImageURL();
    }
}
