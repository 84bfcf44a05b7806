package com.qq.qcloud.wt.core;

/**
 * This device's Wi-Fi transfer session with a peer. The peer-to-peer transport (UPnP) is not part
 * of this build, so no peer is ever joined: leaving and announcing only reset the local state.
 */
public class LoginManager {
    private static LoginManager instance;

    private boolean inSession;
    private long networkChangedAt;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** Asks every joined peer to leave; the session ends. */
    public synchronized void requestAllDevicesLeave() {
        inSession = false;
    }

    public synchronized void endSession() {
        inSession = false;
    }

    /** Notes that this device's network changed, for the peers to be told. */
    public synchronized void sendNetworkChange() {
        networkChangedAt = System.currentTimeMillis();
    }
}
