package com.qq.qcloud.ps.core;

/**
 * Hears the events that the PushManager hands on to the screens: the phone's power connection
 * changing.
 */
public interface PushObserver {
    void onPowerConnectChanged(boolean connected);
}
