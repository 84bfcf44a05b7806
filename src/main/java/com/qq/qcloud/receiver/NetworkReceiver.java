/*
 * On each network broadcast it logs and reports event 6, then asks FileSystemServiceHelper to
 * register push with the stored registration id. It registers only when the device is connected,
 * an id is stored, the user is logged in and push is not yet marked as registered.
 */
package com.qq.qcloud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.NetworkUtils2;

import db.AliveHelper;

import app.action.FileSystemServiceHelper;

public class NetworkReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, final Intent intent)
    {
        LogUtils.logInfo("NetworkReceiver", "qcloud network change");
        AliveHelper.reportEvent(6);
        
        // Nothing beyond logging and reporting happens while offline.
        if (!NetworkUtils2.isConnected(context)) {
        	return;
        }

       String regId = PreferenceUtil.getXiaomiRegId();
       if (!TextUtils.isEmpty(regId)) {
            // The not-registered check keeps repeated network changes from re-registering once
            // registration has been recorded.
            if (VelneliaApplication.getInstance().isLoggedIn()
                    && !PreferenceUtil.isRegedXiaomiPush()) {
                FileSystemServiceHelper.registerXgPush(context, regId, null);
            }
       }
    }
}
