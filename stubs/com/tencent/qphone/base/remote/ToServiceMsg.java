// Stand-in for the QQ mobile service framework (MSF): a request message to the framework.
package com.tencent.qphone.base.remote;

import android.os.Bundle;

/**
 * Carries a request with its service name, uin, command, extras, message type and the packet from
 * putWupBuffer. App id, timeout, SSO sequence and request id stay -1 until they are set.
 */
public class ToServiceMsg {
    public String serviceName = "";
    public String uin;
    public String serviceCmd;
    private int appId = -1;
    private long timeout = -1;
    public Object actionListener;
    private int requestSsoSeq = -1;
    private int requestId = -1;
    public final Bundle extraData = new Bundle();
    private byte msgType;
    private byte[] wupBuffer;

    public ToServiceMsg(String serviceName, String uin, String serviceCmd) {
        this.serviceName = serviceName;
        this.uin = uin;
        this.serviceCmd = serviceCmd;
    }

    /** A message of the given type (0: a plain request). */
    public ToServiceMsg(String serviceName, String uin, byte msgType, String serviceCmd) {
        this(serviceName, uin, serviceCmd);
        this.msgType = msgType;
    }

    public String getUin() {
        return uin;
    }

    /** The packet the message carries. */
    public void putWupBuffer(byte[] buffer) {
        this.wupBuffer = buffer;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public Object getActionListener() {
        return actionListener;
    }

    public void setActionListener(Object actionListener) {
        this.actionListener = actionListener;
    }

    public int getRequestSsoSeq() {
        return requestSsoSeq;
    }

    public void setRequestSsoSeq(int requestSsoSeq) {
        this.requestSsoSeq = requestSsoSeq;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public Bundle getExtraData() {
        return extraData;
    }
}
