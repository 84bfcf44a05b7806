package com.qq.qcloud.business;

/**
 * A business service that lives as long as its owner keeps it: the owner calls onCreate once
 * before first use and onDestroy when it drops the service. Subclasses open and free their
 * resources in these two calls.
 */
public abstract class BaseService {

    public void onCreate() {
    }

    public void onDestroy() {
    }
}
