// Stand-in for the QQ mobile service framework (MSF): a reply message from the framework.
package com.tencent.qphone.base.remote;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * Holds a reply's uin, command, app id, result code (1000 by default and after setMsgSuccess),
 * extras and attributes. Only uin, command, app id, result code and extraData pass through a
 * Parcel, in that order, so the business failure, sequence number, request id and attributes are
 * lost across it.
 */
public class FromServiceMsg implements Parcelable {
    public String uin;
    /** What the answer carries besides its code (a verify picture under "pic", a note under "notestr"). */
    public Bundle extraData = new Bundle();
    public String serviceCmd;
    private int appId = -1;
    private int resultCode = 1000;
    private int businessFailCode;
    private String businessFailMsg;
    private int requestSsoSeq = -1;
    private int requestId = -1;
    private final HashMap<String, Object> attributes = new HashMap<String, Object>();

    public FromServiceMsg(String uin, String serviceCmd) {
        this.uin = uin;
        this.serviceCmd = serviceCmd;
    }

    /** The command the message answers. */
    public String c() {
        return serviceCmd;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getAppId() {
        return appId;
    }

    public void setBusinessFail(int resultCode, int businessCode, String errMsg) {
        this.resultCode = resultCode;
        this.businessFailCode = businessCode;
        this.businessFailMsg = errMsg;
    }

    public void setMsgSuccess() {
        this.resultCode = 1000;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void addAttribute(String key, Object value) {
        attributes.put(key, value);
    }

    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    public void setRequestSsoSeq(int requestSsoSeq) {
        this.requestSsoSeq = requestSsoSeq;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public String getUin() {
        return uin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uin);
        dest.writeString(serviceCmd);
        dest.writeInt(appId);
        dest.writeInt(resultCode);
        dest.writeBundle(extraData);
    }

    public static final Parcelable.Creator<FromServiceMsg> CREATOR = new Parcelable.Creator<FromServiceMsg>() {
        @Override
        public FromServiceMsg createFromParcel(Parcel in) {
            FromServiceMsg msg = new FromServiceMsg(in.readString(), in.readString());
            msg.appId = in.readInt();
            msg.resultCode = in.readInt();
            msg.extraData = in.readBundle(FromServiceMsg.class.getClassLoader());
            return msg;
        }

        @Override
        public FromServiceMsg[] newArray(int size) {
            return new FromServiceMsg[size];
        }
    };
}
