/*
 * Logs every broadcast it receives and calls AliveHelper.tryKeepAlive with 5. Nothing is read from
 * the intent.
 */
package com.qq.qcloud.utils.alive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qq.qcloud.utils.LogUtils;

import db.AliveHelper;

public class SmsBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "SmsBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.logInfo(TAG, "receive sms");
        AliveHelper.tryKeepAlive(5);
    }
}
