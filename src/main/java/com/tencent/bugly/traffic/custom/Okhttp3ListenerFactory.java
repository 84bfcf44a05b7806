/*
 * Supplies an OkHttp event listener for each call by asking the wrapped factory first and then
 * deciding whether to replace, wrap or keep its result. A missing factory or a null listener
 * yields a bare Okhttp3EventListener. A listener whose class name starts with okhttp3 is wrapped
 * in one, and any other listener is returned unchanged.
 */
package com.tencent.bugly.traffic.custom;

import androidx.annotation.NonNull;

import com.tencent.rmonitor.common.logger.Logger;

import okhttp3.Call;
import okhttp3.EventListener;

/**
 * okhttp3监听工厂类
 * <p>
 * 包装原有的{@link EventListener.Factory}，
 * 原工厂未创建EventListener时使用自定义EventListener，
 * okhttp3自带的EventListener会被自定义EventListener包装
 * </p>
 */
public class Okhttp3ListenerFactory implements EventListener.Factory {
    private static final String TAG = "Okhttp3ListenerFactory";

    /**
     * May be null, in which case create skips delegation entirely.
     */
    private final EventListener.Factory factory;

    public Okhttp3ListenerFactory(EventListener.Factory factory) {
        this.factory = factory;
    }

    @Override
    public EventListener create(@NonNull Call call) {
        EventListener listener = null;

        if (factory != null) {
            listener = factory.create(call);
        }

        if (listener == null) {
            return new Okhttp3EventListener();
        }

        try {
            // 判断监听是否为okhttp3自带的实现
            if (listener.getClass().getName().startsWith("okhttp3")) {
                return new Okhttp3EventListener(listener);
            }
        } catch (Throwable e) {
            // If the class name cannot be read, the delegate's listener is wrapped rather than
            // dropped.
            Logger.f.w(TAG, "get listener clz fail, throwable " + e);
            return new Okhttp3EventListener(listener);
        }

        return listener;
    }
}
