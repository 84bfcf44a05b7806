package com.qq.qcloud.helper;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.NetworkUtils2;

/**
 * The network state as the older screens ask their scheduler for it.
 */
public class HandlerScheduler {
    private static final HandlerScheduler INSTANCE = new HandlerScheduler();

    public static HandlerScheduler getInstance() {
        return INSTANCE;
    }

    /** 0 without a network, else the kind of network the device is on (3 wifi). */
    public int getNetworkType() {
        return NetworkUtils2.getNetworkType(VelneliaApplication.getInstance());
    }
}
