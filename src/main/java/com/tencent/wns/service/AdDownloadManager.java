package com.tencent.wns.service;

import android.content.Intent;

import com.tencent.base.Global;
import com.tencent.wns.data.CachedPush;

import push.PushHost;

/**
 * Hands the pushes of an account from the service to the app's main process, as the push broadcast
 * that push.PushUtil reads (type 1: packets, the data and the time each was cached).
 */
public final class AdDownloadManager {
    private AdDownloadManager() {
    }

    public static void sendToMainProcess(CachedPush[] pushes, long uin) {
        byte[][] data = new byte[pushes.length][];
        long[] times = new long[pushes.length];
        for (int i = 0; i < pushes.length; i++) {
            data[i] = pushes[i].getData();
            times[i] = pushes[i].getCacheTime();
        }
        Intent intent = new Intent(PushHost.pushTargetFormat);
        intent.setPackage(Global.getPackageName());
        intent.putExtra("push.type", 1);
        intent.putExtra("uin", uin);
        intent.putExtra("wns.push.data", data);
        intent.putExtra("wns.push.time", times);
        Global.sendBroadcast(intent);
    }
}
