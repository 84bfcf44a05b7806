/*
 * On every broadcast it receives, it logs an info line and reports event 7 through AliveHelper,
 * ignoring the intent's contents.
 */
package com.qq.qcloud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qq.qcloud.utils.LogUtils;

import db.AliveHelper;

public class BootCompletedReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        LogUtils.logInfo("BootCompletedReceiver", "qcloud boot complete");
        AliveHelper.reportEvent(7);
    }
}
