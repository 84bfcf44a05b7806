package com.qq.qcloud.helper;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.proto.QQDiskJsonProto$BaseReqMessage;
import com.qq.qcloud.proto.QQDiskJsonProtoParser.CMD;

/**
 * Sends the older screens' JSON requests through the app's request sender; the answer comes back
 * through the message's service callback.
 */
public class StateHelper {

    public void sendRequest(CMD cmd, QQDiskJsonProto$BaseReqMessage message) {
        AppContext.getInstance().getCloudRequestSender().send(cmd, message);
    }

    /** An account signed in: every screen waiting for it is told. */
    public void onLogin() {
        AppContext.getInstance().notifyUserLogin();
    }
}
