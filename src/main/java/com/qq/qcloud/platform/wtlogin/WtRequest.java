package com.qq.qcloud.platform.wtlogin;

import com.qq.qcloud.proto.QQDiskJsonProtoParser;

/**
 * One request on the native connection: what is sent, and, once answered, the answer.
 */
public class WtRequest {
    public QQDiskJsonProtoParser.CMD cmd;
    /** The sequence number the answer comes back with (see {@link QQConnLib#getMsgSeq()}). */
    public int seq;
    public byte[] data;
    public int dataLen;
    /** In milliseconds. */
    public int timeout;
    /** When the request was first sent, in milliseconds. */
    public long sendTime;
    /** Whether the request goes with the account's A2 ticket. */
    public boolean useA2;
    /** 0 when answered; -101 when it could not be sent. */
    public int retCode;
}
