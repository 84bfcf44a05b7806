package com.qq.qcloud.service;

/**
 * 结果接收者的基类：与 ServiceCallback 相同，弱引用持有接收者并在主线程回调
 * onReceiveResult(Object, int, PackMap)。
 */
public abstract class BaseResultReceiver extends ServiceCallback {

    public BaseResultReceiver(Object receiver) {
        super(receiver);
    }
}
