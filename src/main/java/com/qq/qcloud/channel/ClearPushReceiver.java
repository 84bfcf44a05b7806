/*
 * Reports a push notification as cleared. buildPendingIntent packs a PushInfo into a broadcast
 * aimed at this receiver. onReceive reads the info back and passes it to PushChannel.reportPush
 * with state 3, which maps to the third action triple in pushActionsByType.
 */
package com.qq.qcloud.channel;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qq.qcloud.utils.LogUtils;

import java.io.Serializable;

import params.IntentParams;
import app.provider.ServiceLogHelper;

/**
 * 处理消息被清除时的逻辑
 */
public class ClearPushReceiver extends BroadcastReceiver {

    public static PendingIntent buildPendingIntent(PushChannel.PushInfo pushInfo, Context context) {
        final Intent intent = new Intent(context, ClearPushReceiver.class);
        intent.setAction("com.qq.qcloud.intent.action.CLEAR_PUSH");
        intent.putExtra("key_push_data", (Serializable) pushInfo);
        // pushType is the request code, so all pushes of one type share a single PendingIntent,
        // and FLAG_UPDATE_CURRENT overwrites its extra with the latest PushInfo.
        return PendingIntent.getBroadcast(context, pushInfo.pushType,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ServiceLogHelper.logReceive(this, context, intent);
        if (intent == null) {
            return;
        }
        IntentParams params = new IntentParams(intent);
        Serializable pushData = params.getSerializable("key_push_data");
        PushChannel.PushInfo pushInfo = null;
        // A missing extra or one of another type leaves pushInfo null, and reportPush then sends
        // nothing.
        if (pushData instanceof PushChannel.PushInfo) {
            pushInfo = (PushChannel.PushInfo) pushData;
        }
        PushChannel.reportPush(3, pushInfo);
        LogUtils.logDebug("ClearPushReceiver", "[Report]Push cleared.");
    }
}
