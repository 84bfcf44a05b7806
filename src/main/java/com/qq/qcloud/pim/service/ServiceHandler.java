package com.qq.qcloud.pim.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.qqpim.sdk.accesslayer.def.PMessage;

import java.lang.ref.WeakReference;

/**
 * Brings the sync engine's state changes to the main thread of the sync service.
 */
class ServiceHandler extends Handler {
    private final WeakReference<PimSyncService> serviceRef;

    ServiceHandler(PimSyncService service) {
        super(Looper.getMainLooper());
        serviceRef = new WeakReference<PimSyncService>(service);
    }

    @Override
    public void handleMessage(Message msg) {
        PimSyncService service = serviceRef.get();
        if (service != null && msg.obj instanceof PMessage) {
            service.handleSyncMessage((PMessage) msg.obj);
        }
    }
}
