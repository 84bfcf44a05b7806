/*
 * Meizu-specific device behaviour: the DCIM path and its hash from public external storage, a
 * direct link to the vendor power-permission screen, and registration with the Meizu push SDK.
 * Push registration reads the vendor-registered flag and push token from AppSettings to decide
 * whether to register at once or to first unregister the existing token. Any SDK failure sets a
 * shared flag, after which the class falls back to the base device's push and vendor name.
 */
package com.qq.qcloud.utils.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.PushManager;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.service.PushRegistryService;
import com.qq.qcloud.utils.AppLog;
import com.qq.qcloud.utils.AppSettings;
import com.qq.qcloud.utils.WeakResultReceiver;
import com.qq.qcloud.utils.alive.AliveConfig;

import java.io.File;

public class MeizuDevice extends DeviceBase {

    private static final String LOG_TAG = MeizuDevice.class.getName();

    /**
     * Set once Meizu push registration throws and never reset here; volatile so a write from the
     * registering thread is seen by readers on other threads.
     */
    private static volatile boolean pushFailed = false;
    
    @Override
    public long getDcimHash() {
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        String filePath = file.getAbsolutePath();
        
        AppLog.info(LOG_TAG, "dcim path="+filePath);
        
        // Lowercasing makes the hash case-insensitive, e.g. /storage/emulated/0/DCIM and
        // /storage/emulated/0/dcim give the same value.
        return filePath != null ? filePath.toLowerCase().hashCode():0;
        
    }

    @Override
    public String[] getDcimPaths() {
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // Single-element array: only the standard DCIM directory is reported.
        return new String[]{file.getAbsolutePath()};
    }

    @Override
    public void openPowerSettings(Context context, String toast) {
        try {
            ComponentName cm = new ComponentName("com.meizu.safe", "com.meizu.safe.powerui.PowerAppPermissionActivity");
            Intent intent = new Intent();
            intent.setComponent(cm);
            // NEW_TASK is needed because the given context need not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            super.openPowerSettings(context, toast);
        }
    }

    @Override
    public boolean isAutoStartSupported() {
        return false;
    }

    @Override
    public String getVendorName() {
    	// Once pushFailed is set, the base vendor name is reported instead of "meizu".
    	return pushFailed ? super.getVendorName():"meizu";
    }

    @Override
    public String getPowerSaveTip() {
        return "，建议前往【设置-电量管理-省电优化-待机耗电管理】中开启";
    }
    
    @Override
    public void registerPush(Context context) {
        // Already marked as vendor-registered: register again directly. With no stored token the
        // flag is set first and registration follows.
        if (AppSettings.isVendorPushRegistered()) {
            registerMeizuPush(context);
        }else if (TextUtils.isEmpty(AppSettings.getPushToken())) {
            AppSettings.setVendorPushRegistered(true);
            registerMeizuPush(context);
        } else {
            // A stored token is unregistered first; Meizu registration continues only in
            // UnRegPushReceiver. new Handler() binds to the calling thread's Looper, so this must
            // run on a thread that has one.
            PushRegistryService.unregisterPush(VelneliaApplication.getInstance(), AppSettings.getPushToken(), new UnRegPushReceiver(this, new Handler()));
        }
    }
    
    private void registerMeizuPush(Context context) {
    	try {
            PushManager.register(context, AliveConfig.PushCredentials.appId, AliveConfig.PushCredentials.appKey);
		} catch (Exception e) {
			AppLog.warn(LOG_TAG, "meizu register push faield e="+e.getMessage(),e);
			// Set before the fallback so getVendorName already reports the base vendor while the
			// base registration runs.
			pushFailed = true;
			super.registerPush(context);
		}
    }
    
    private static class UnRegPushReceiver extends WeakResultReceiver<MeizuDevice> {
        public UnRegPushReceiver(MeizuDevice obj, Handler handler) {
            super(obj, handler);
        }

        @Override
        public void deliverResult(MeizuDevice obj, int resultCode, Bundle resultData) {
            // Only result code 0 continues; any other code leaves the token and flag unchanged and
            // registers nothing.
            if (resultCode == 0) {
                // Clearing the token and setting the flag before registering means a later
                // registerPush takes the direct path instead of unregistering again.
                AppSettings.setPushToken(null);
                AppSettings.setVendorPushRegistered(true);
                obj.registerMeizuPush(VelneliaApplication.getInstance());
            }
        }
    }

}
