package com.qq.qcloud.ps.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Gets the network changes (message 4): photos waiting go up again when the network allows.
 */
class RefreshHandler extends Handler {

    private final PSService service;

    RefreshHandler(PSService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 4 && service.initialized) {
            service.triggerTransfer();
        }
    }
}
