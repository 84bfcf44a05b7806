package com.qq.qcloud.data.value;

/**
 * A value worked out when it is asked for, from state another part of the app keeps.
 */
public interface AsyncValue<T> {
    T get();
}
