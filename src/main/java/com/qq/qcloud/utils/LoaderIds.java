package com.qq.qcloud.utils;

/**
 * Loader ids that carry an app id and a loader type: the type in the low 8 bits, the app id above.
 */
public class LoaderIds {

    private LoaderIds() {
    }

    public static int combine(int appId, int type) {
        return (appId << 8) | (type & 0xff);
    }

    public static int getType(int id) {
        return id & 0xff;
    }

    public static int getAppId(int id) {
        return id >>> 8;
    }
}
