package com.qq.qcloud.platform;

/**
 * The older screens' view of the transport to the disk's server. The transport itself is the
 * current app's; this keeps whether it has been started for the signed-in account.
 */
public class TransModule {

    private volatile boolean started;

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    /** Forgets the session the transport had, so that the next start takes the new tickets. */
    public void reset() {
        started = false;
    }

    /** Starts the transport for the login info: it runs while the account is signed in. */
    public boolean start(ILoginInfo loginInfo) {
        started = loginInfo != null && !com.qq.qcloud.AppContext.getInstance().getAccountManager().needLogin();
        return started;
    }

    public void send(com.qq.qcloud.proto.QQDiskJsonProtoParser.CMD cmd, com.qq.qcloud.proto.QQDiskJsonProto$BaseReqMessage message) {
        com.qq.qcloud.AppContext.getInstance().getCloudRequestSender().send(cmd, message);
    }
}
