package com.qq.qcloud.plugin.albumbackup.task;

/**
 * Told when wifi comes or goes while the album backup screen watches it.
 */
public interface WifiStateListener {
    void onWifiStateChange(boolean hasWifi);
}
