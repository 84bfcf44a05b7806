package com.qq.qcloud.wt.core;

/**
 * Told, off the main thread, whether this device and the control point of the Wi-Fi transfer
 * started.
 */
public interface WtStartCallback {
    void onResult(boolean started);
}
