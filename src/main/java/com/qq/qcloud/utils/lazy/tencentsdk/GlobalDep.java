/*
 * Hands Global.init a host interface whose callbacks mostly do nothing or return 0 or null.
 * Version data comes from DeviceUtils2 and the log directory from StorageUtils, and the dependency
 * marks itself available in the same call.
 */
package com.qq.qcloud.utils.lazy.tencentsdk;

import android.content.Context;

import com.qq.qcloud.utils.lazy.SyncDependency;
import com.qq.qcloud.utils.DeviceUtils2;
import com.qq.qcloud.utils.StorageUtils;
import com.tencent.base.Global;
import com.tencent.base.GlobalInitParam;

import java.io.File;
import java.util.Map;

/**
 * Initializes the Global library with a host interface; requires setContext with a non-null
 * context beforehand.
 */
public class GlobalDep extends SyncDependency {

    public static final String TAG = "GlobalDep";
    private Context context;

    @Override
    public boolean canInitialize() {
        return context != null;
    }

    public GlobalDep setContext(Context context) {
        this.context = context;
        return this;
    }

    @Override
    public void doInitialize() {
        // When reached through initialize(), canInitialize() has already ensured context is
        // non-null.
        Global.init(context, new Global.HostInterface() {

            @Override
            public void mailLog(String to, String data) {
            }

            @Override
            public int getForegroundNotiIcon() {
                return 0;
            }

            @Override
            public void showDialog(String title, String message) {
            }

            @Override
            public int getVersionCode() {
                return DeviceUtils2.getVersionCode();
            }

            @Override
            public String getVersionName() {
                return DeviceUtils2.getVersionName();
            }

            @Override
            public File getWnsLogPath() {
                return StorageUtils.getWnsLogPath();
            }

            @Override
            public Global.AbstractZZReport getZZReport() {
                return null;
            }

            @Override
            public Map<String, String> getBusiDeviceinfos() {
                return null;
            }

            @Override
            public void setCrashReportUserID(String userId) {
            }

        }, new GlobalInitParam("push.example"));
        // This runs only after Global.init returns, so a throwing init leaves it unavailable;
        // LoggerImp checks Global.isInit() rather than this dependency's flag.
        markInitialized();
    }



}
