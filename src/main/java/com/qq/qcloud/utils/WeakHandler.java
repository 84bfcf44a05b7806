package com.qq.qcloud.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A handler (on the main thread unless a looper is given) that holds its owner weakly, so a
 * pending message doesn't keep the owner alive; each message comes with the owner, or null once
 * it is gone.
 */
public abstract class WeakHandler<T> extends Handler {

    private final WeakReference<T> ownerRef;

    public WeakHandler(T owner) {
        this(owner, Looper.getMainLooper());
    }

    public WeakHandler(T owner, Looper looper) {
        super(looper);
        ownerRef = new WeakReference<>(owner);
    }

    public abstract void handleMessage(T owner, Message msg);

    @Override
    public void handleMessage(Message msg) {
        handleMessage(ownerRef.get(), msg);
    }
}
