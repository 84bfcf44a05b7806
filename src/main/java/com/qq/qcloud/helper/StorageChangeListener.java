package com.qq.qcloud.helper;

/**
 * Told when the shared storage is mounted or unmounted (see StorageChangeHelper).
 */
public interface StorageChangeListener {

    void onStorageStateChanged(boolean mounted);
}
