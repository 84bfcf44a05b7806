package com.qq.qcloud.service.sync.loader;

/** Hears the end of a refresh of the list with this key from the server. */
public interface ListenerHolder<K> {
    /** errorCode is 0 when the refresh went well. */
    void onLoadFinished(K key, int errorCode);
}
