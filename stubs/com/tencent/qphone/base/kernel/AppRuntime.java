// Stand-in for the QQ mobile service framework (MSF): the framework's process state. No MSF connection exists
// here, so a message sent is dropped and its send answers -1.
package com.tencent.qphone.base.kernel;

import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.HelperCallbacker;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AppRuntime {
    public static int appid;
    public static HelperCallbacker helperCallbacker;
    public static final AtomicInteger ssoSeq = new AtomicInteger();
    public static final AtomicInteger seqFactory = new AtomicInteger();
    static BaseApplication application;
    static String imei;
    static final HashMap<String, String> configs = new HashMap<String, String>();

    public static int sendMsg(ToServiceMsg msg) throws Exception {
        return -1;
    }

    public static int sendSsoMsg(ToServiceMsg msg) throws Exception {
        return -1;
    }

    public static String getImei() {
        return imei;
    }

    public static BaseApplication getBaseApplication() {
        return application;
    }

    public static String getConfig(String key) {
        return configs.get(key);
    }

    /** Sends a login packet: dropped, as every message is. */
    public static int sendLoginPacket(int seq, int appid, byte msgType, String uin, String cmd, byte[] packet,
                                      int timeout, com.tencent.qphone.base.util.LoginActionListener listener) {
        return -1;
    }
}
