/*
 * Application entry point for wtlogin mode. On start it creates the shared AppContext along with
 * an AccountManager, a CloudRequestSender and an AccountConfig, then initializes the context. The
 * AppHost getters return those objects. It reports wtlogin mode on and MSF mode off, disconnect
 * does nothing, and hashing delegates to the wlogin SDK's MD5 helper.
 */
package com.qq.qcloud.platform.wtlogin;

import android.app.Application;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.task.TaskExecutor;
import com.qq.qcloud.platform.AccountConfig;
import com.qq.qcloud.platform.AccountManager;
import com.qq.qcloud.platform.AppHost;
import com.qq.qcloud.platform.CloudRequestSender;

import oicq.wlogin_sdk.tools.MD5;

public class WtloginApplication extends Application implements AppHost {

    private AppContext appManager = null;

    private AccountManager platformConfig = null;

    private AccountConfig accountConfig = null;

    private CloudRequestSender serviceConfig = null;


    private int appId = 1426064897;

    private long startupCost = 0;

    @Override
    public void onCreate() {
        long start = System.currentTimeMillis();
        super.onCreate();

        appManager = AppContext.createInstance(this);
        platformConfig = new AccountManager();
        serviceConfig = new CloudRequestSender();
        // All three helpers are assigned before init, so the getters return non-null values while
        // it runs; unlike MSF mode, an AccountConfig exists here.
        accountConfig = new AccountConfig();
        appManager.init();

        // Milliseconds from before super.onCreate to after init.
        startupCost = System.currentTimeMillis() - start;
    }

    @Override
    public final boolean isMsfMode() {
        return false;
    }

    @Override
    public final boolean isWtloginMode() {
        return true;
    }

    @Override
    public final CloudRequestSender getServiceConfig() {
        return serviceConfig;
    }

    @Override
    public final AccountManager getPlatformConfig() {
        return platformConfig;
    }

    @Override
    public final AccountConfig getAccountConfig() {
        return accountConfig;
    }

    @Override
    public int getAppid() {
        return appId;
    }

    @Override
    public final void disconnect() {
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

        // Message 5001 is posted only if the context handler exists.
        if (appManager.getHandler() != null) {
            // 低内存消息
            appManager.getHandler().sendEmptyMessage(5001);
        }
        super.onLowMemory();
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
