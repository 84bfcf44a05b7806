package com.qq.qcloud.service;

/**
 * 弱引用持有接收者的结果回调：与 ServiceCallback 相同，在主线程回调
 * onReceiveResult(Object, int, PackMap)，接收者已被回收时丢弃结果。
 */
public abstract class WeakResultCallback extends ServiceCallback {

    public WeakResultCallback(Object receiver) {
        super(receiver);
    }
}
