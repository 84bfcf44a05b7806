/*
 * A Handler that drops messages at dispatch time while dispatchEnabled is false. Messages are
 * still taken off the queue, so those that arrive while it is disabled are lost, not held back for
 * later.
 */
package com.qq.qcloud.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class SwitchableHandler extends Handler {

    //消息是否会被分发
    public boolean dispatchEnabled = false;

    public SwitchableHandler(boolean dispatchEnabled, Looper looper,
                             Callback callback) {
        super(looper, callback);
        this.dispatchEnabled = dispatchEnabled;
    }

    public void setDispatchEnabled(boolean dispatchEnabled) {
        this.dispatchEnabled = dispatchEnabled;
    }

    @Override
    public void dispatchMessage(Message msg) {
        if (dispatchEnabled) {
            super.dispatchMessage(msg);
        }
    }
}
