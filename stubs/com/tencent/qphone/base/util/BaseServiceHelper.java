// Stand-in for the QQ mobile service framework (MSF): an app's handle on the framework's sign-in. No
// framework runs here, so a sign-in is refused: the listener hears a failed answer.
package com.tencent.qphone.base.util;

import com.tencent.qphone.base.remote.FromServiceMsg;

public class BaseServiceHelper {
    /** The result code of a refused request. */
    public static final int RESULT_REFUSED = 1001;

    private final int appId;
    private final BaseActionListener listener;

    private BaseServiceHelper(int appId, BaseActionListener listener) {
        this.appId = appId;
        this.listener = listener;
    }

    public static BaseServiceHelper getBaseServiceHelper(int appId, BaseActionListener listener) {
        return new BaseServiceHelper(appId, listener);
    }

    public void changeUinAndLogin(String uin, byte[] password, int timeout, boolean retry, int flag) {
        refuse(uin, "login.auth");
    }

    public void refreshLoginVerifyCode(String uin) {
        refuse(uin, "login.refreshVerify");
    }

    public void sendLoginVerifyCode(String uin, String code) {
        refuse(uin, "login.sendVerify");
    }

    public void cancelLoginVerifyCode(String uin) {
    }

    private void refuse(String uin, String cmd) {
        FromServiceMsg msg = new FromServiceMsg(uin, cmd);
        msg.setAppId(appId);
        msg.setBusinessFail(RESULT_REFUSED, RESULT_REFUSED, "no service");
        listener.onActionResult(msg);
    }
}
