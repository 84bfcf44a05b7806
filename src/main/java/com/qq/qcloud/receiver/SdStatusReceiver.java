package com.qq.qcloud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.StorageUtils;

/**
 * Forgets the resolved folders of StorageUtils when a storage is mounted or removed, so they are
 * resolved again on the storage now present. Registered once, on first use of the folders.
 */
public class SdStatusReceiver extends BroadcastReceiver {

    private static volatile boolean registered;

    public static void ensureRegistered() {
        if (registered) {
            return;
        }
        synchronized (SdStatusReceiver.class) {
            if (registered) {
                return;
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_REMOVED);
            filter.addAction(Intent.ACTION_MEDIA_EJECT);
            filter.addDataScheme("file");
            VelneliaApplication.getInstance().registerReceiver(new SdStatusReceiver(), filter);
            registered = true;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.logInfo("SdStatusReceiver", "storage changed: " + intent.getAction());
        StorageUtils.clearPathCache();
    }
}
