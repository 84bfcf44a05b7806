/*
 * Application entry point for the MSF login mode. On start it creates the shared AppContext, an
 * AccountManager and a CloudRequestSender, and only then initializes the context. The AppHost
 * getters hand those objects back. It reports MSF mode on and wtlogin mode off, and returns no
 * AccountConfig. Callback, thread-pool and hashing requests are answered by delegating to
 * MsfCallbacker, TaskExecutor and MD5, and disconnect delegates to closeConn.
 */
package com.qq.qcloud.platform.msf;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.task.TaskExecutor;
import com.qq.qcloud.platform.AccountConfig;
import com.qq.qcloud.platform.AccountManager;
import com.qq.qcloud.platform.AppHost;
import com.qq.qcloud.platform.CloudRequestSender;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.HelperCallbacker;
import com.tencent.qphone.base.util.MD5;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public class MsfApplication extends BaseApplication implements AppHost {

    private AppContext appManager = null;

    private AccountManager platformConfig = null;

    private CloudRequestSender serviceConfig = null;

    private int appId = 537032521;

    /**
     * Wall-clock milliseconds onCreate took, measured from before super.onCreate to after
     * appManager.init.
     */
    private long startupCost = 0;

    @Override
    public void onCreate() {
        long start = System.currentTimeMillis();
        appId = 537032521;
        super.onCreate();

        // init runs last, after both helpers are assigned, so getPlatformConfig and
        // getServiceConfig already return non-null values while it runs.
        appManager = AppContext.createInstance(this);
        platformConfig = new AccountManager();
        serviceConfig = new CloudRequestSender();
        appManager.init();

        startupCost = System.currentTimeMillis() - start;
    }

    @Override
    public final boolean isMsfMode() {
        return true;
    }

    @Override
    public final boolean isWtloginMode() {
        return false;
    }

    @Override
    public final CloudRequestSender getServiceConfig() {
        return serviceConfig;
    }

    @Override
    public final AccountManager getPlatformConfig() {
        return platformConfig;
    }

    /**
     * Always null in MSF mode, so callers of getAccountConfig must handle a missing config.
     */
    @Override
    public final AccountConfig getAccountConfig() {
        return null;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Stops the shared TaskExecutor once the base application has terminated.
        TaskExecutor.shutdown(false);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // The context handler may not exist yet; when it does, message 5001 is posted to it.
        if (appManager.getHandler() != null) {
            // 低内存消息
            appManager.getHandler().sendEmptyMessage(5001);
        }
        super.onLowMemory();
    }
    
    // ----------------------------------------------------
    // as the USING_MSF implement
    // ----------------------------------------------------
    @Override
    public ArrayList<String> needInitSubServie() {
        // A fresh empty list on each call, so no sub-services are requested.
        return new ArrayList<String>();
    }

    @Override
    public int getAppid() {
        return appId;
    }

    @Override
    public HelperCallbacker getHelpCallbacker() {
        // A new MsfCallbacker bound to this application is built on every call.
        return new MsfCallbacker(this);
    }

    @Override
    public synchronized ExecutorService getCallbackerThreadPool() {
        // Callbacks run on the executor held by the TaskExecutor singleton; the call is
        // synchronized on this application.
        return TaskExecutor.getInstance().executor;
    }

    @Override
    public final void disconnect() {
        closeConn();
    }

    @Override
    public final String toMd5(String input) {
        return MD5.toMD5(input);
    }
    
    @Override
    public final byte[] toMd5Bytes(String input) {
        return MD5.toMD5Byte(input);
    }

}
