/*
 * Pairs a value with an expiry time in epoch milliseconds, after which isExpired returns true.
 */
package com.qq.qcloud.proto.cmd;

public class TTLEntry<T> {
    public T mData;
    public long ttl;

    public TTLEntry(T data, long ttl) {
        this.mData = data;
        this.ttl = ttl;
    }

    public boolean isExpired() {
        return this.ttl < System.currentTimeMillis();
    }
}
