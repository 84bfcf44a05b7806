package com.qq.qcloud.helper;

/**
 * Told by the {@link ConnectivityMonitor} when the network the photo stream may use changes.
 */
public interface MediaStorageListener {

    void onNetworkChanged(int networkType);
}
