// Stand-in for the crash reporting SDK: keeps the user and device facts it is given; crash reports go nowhere.
package com.tencent.feedback.eup;

import android.content.Context;

public class CrashReport {
    private static volatile String userId;
    private static volatile String productVersion;
    private static volatile String deviceModel;
    private static volatile String rdmUuid;
    private static volatile String dumpFilePath;
    private static volatile boolean userInfoEnable;
    private static volatile boolean nativeCrashReportAble;
    private static volatile boolean collectPrivacyInfo;
    private static volatile boolean initialized;

    public static void setUserId(Context context, String id) {
        userId = id;
    }

    public static void setUserInfoEnable(boolean enable) {
        userInfoEnable = enable;
    }

    public static void setNativeCrashReportAble(boolean able) {
        nativeCrashReportAble = able;
    }

    public static void setAllThreadStackEnable(Context context, boolean crash, boolean anr) {
    }

    public static void setProductVersion(Context context, String version) {
        productVersion = version;
    }

    public static void setCollectPrivacyInfo(Context context, boolean collect) {
        collectPrivacyInfo = collect;
    }

    public static void setDeviceModel(Context context, String model) {
        deviceModel = model;
    }

    public static void setRdmUuid(String uuid) {
        rdmUuid = uuid;
    }

    public static void setDumpFilePath(Context context, String path) {
        dumpFilePath = path;
    }

    /** The config is taken as given and not read: there is no crash server to send to. */
    public static void initCrashReport(Context context, String appId, String channel, Object config) {
        initialized = true;
    }
}
