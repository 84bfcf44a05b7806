package com.qq.qcloud.ps.core;

/**
 * Told whether the photo sync of this device is on.
 */
public interface SyncStateListener {

    void onSyncStateChanged(boolean enabled);
}
