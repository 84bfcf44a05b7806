// Stand-in for the WNS client's service binder (the transport is not here): how the service was started.
package com.tencent.wns.service;

public class WnsBinder {
    public static final WnsBinder instance = new WnsBinder();
    /** Turns true once the service has started and may be used. */
    public static volatile boolean serviceReady = false;

    /** 0: started by this app; 2 would be a start by the QQ app, which does not happen here. */
    public int startSource = 0;

    public static WnsBinder getInstance() {
        return instance;
    }

    public int getStartSource() {
        return startSource;
    }
}
