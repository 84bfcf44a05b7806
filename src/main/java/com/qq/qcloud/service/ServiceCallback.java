/*
 * Subclasses implement the three-argument onReceiveResult and get the still-live receiver as its
 * first argument, so they can cast it instead of keeping a strong reference themselves.
 */
package com.qq.qcloud.service;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

import app.action.ResultDispatcher;

/**
 * 服务请求的结果回调：弱引用持有接收者（Activity/Fragment 等），结果投递到主线程；
 * 接收者已被回收时丢弃结果。
 */
public abstract class ServiceCallback extends ResultDispatcher {

    private final WeakReference<Object> mReceiver;

    public ServiceCallback(Object receiver) {
        super(new Handler(Looper.getMainLooper()));
        // A pending request therefore does not keep the receiver alive.
        mReceiver = new WeakReference<Object>(receiver);
    }

    @Override
    public final void onReceiveResult(int resultCode, PackMap resultMap) {
        Object receiver = mReceiver.get();
        if (receiver != null) {
            onReceiveResult(receiver, resultCode, resultMap);
        }
    }

    protected abstract void onReceiveResult(Object receiver, int resultCode, PackMap resultMap);
}
