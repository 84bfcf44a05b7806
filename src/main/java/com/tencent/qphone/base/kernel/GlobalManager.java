/*
 * Static accessors that expose AppRuntime's process-wide state, meaning the app id, helper
 * callbacker, sequence counter, IMEI, application object and config lookup, plus SSO message
 * sending. Each method only forwards to AppRuntime. The one field held here is a static connection
 * address that starts as null.
 */
package com.tencent.qphone.base.kernel;

import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.HelperCallbacker;

import java.util.concurrent.atomic.AtomicInteger;

public class GlobalManager {
    /**
     * Public mutable static shared by every caller; the static block below sets it to null when
     * the class loads.
     */
    public static String nowSocketConnAdd;

    static {
        GlobalManager.nowSocketConnAdd = null;
    }

    public static int getAppid() {
        return AppRuntime.appid;
    }

    public static HelperCallbacker getHelperCallbacker() {
        return AppRuntime.helperCallbacker;
    }

    public static int sendSsoMsg(ToServiceMsg intent) throws Exception {
        return AppRuntime.sendSsoMsg(intent);
    }

    public static AtomicInteger getSeqFactory() {
        return AppRuntime.seqFactory;
    }

    public static String getImei() {
        return AppRuntime.getImei();
    }

    public static BaseApplication getBaseApplication() {
        return AppRuntime.getBaseApplication();
    }

    public static String getConfig(String s) {
        return AppRuntime.getConfig(s);
    }
}
