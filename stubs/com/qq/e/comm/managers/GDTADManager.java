// Stand-in for the ad SDK's manager: remembers the app context and id; no ads are served.
package com.qq.e.comm.managers;

import android.content.Context;

import com.qq.e.comm.managers.setting.SM;

public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();
    public static final java.util.concurrent.ExecutorService INIT_EXECUTOR = java.util.concurrent.Executors.newSingleThreadExecutor();

    private volatile Context appContext;
    private volatile String appId;
    private final SM settings = new SM();
    private final com.qq.e.comm.managers.plugin.PM pluginManager = new com.qq.e.comm.managers.plugin.PM();

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public boolean initWith(Context context, String appId) {
        this.appContext = context.getApplicationContext();
        this.appId = appId;
        return true;
    }

    public Context getAppContext() {
        return appContext;
    }

    public String getAppId() {
        return appId;
    }

    public com.qq.e.comm.managers.status.DeviceStatus getDeviceStatus() {
        return new com.qq.e.comm.managers.status.DeviceStatus(appContext);
    }

    public com.qq.e.comm.managers.plugin.PM getPM() {
        return pluginManager;
    }

    public SM getSM() {
        return settings;
    }

    // No custom ad screen or download service is configured: each name below is null, so the
    // SDK's default component names apply.
    public String getADActivityClazz() {
        return null;
    }

    public String getPortraitADActivityClazz() {
        return null;
    }

    public String getLandscapeADActivityClazz() {
        return null;
    }

    public String getRewardvideoPortraitADActivityClazz() {
        return null;
    }

    public String getRewardvideoLandscapeADActivityClazz() {
        return null;
    }

    public String getTransPortraitADActivityClassName() {
        return null;
    }

    public String getDownLoadClazz() {
        return null;
    }
}
