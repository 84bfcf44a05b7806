package com.tencent.wns.service;

import com.tencent.wns.data.Client;
import com.tencent.wns.data.Const;

/**
 * Process-wide state of the WNS service: the client (the app using the service) and how the app
 * runs now (in the foreground, the background or power saving), which the native layer reads as
 * its run mode.
 */
public final class WnsGlobal {

    public enum RuntimeState {
        Foreground, Background, PowerSaving
    }

    private static volatile Client client;
    private static volatile RuntimeState runtimeState = RuntimeState.Foreground;

    private static final WnsGlobal INSTANCE = new WnsGlobal();
    private static volatile String clientInfo;

    private WnsGlobal() {
    }

    public static WnsGlobal getInstance() {
        return INSTANCE;
    }

    /** How the app uses the service: plain requests. */
    public Const.BusinessType getBusinessType() {
        return Const.BusinessType.SIMPLE;
    }

    /** The client information the app signed in with. */
    public static void setClientInfo(String info) {
        clientInfo = info;
    }

    public static Client getClient() {
        return client;
    }

    public static void setClient(Client c) {
        client = c;
    }

    public static void setRuntimeState(RuntimeState state) {
        runtimeState = state;
    }

    /** The service holds a wake lock now. */
    public static boolean hasWakeLock() {
        return WakeLockManager.getInstance().isHeld();
    }

    public static boolean i() {
        return hasWakeLock();
    }

    /** How the app runs now. */
    public static RuntimeState getRuntimeState() {
        return runtimeState;
    }

    public static boolean isForeground() {
        return runtimeState == RuntimeState.Foreground;
    }

    public static boolean isPowerSaving() {
        return runtimeState == RuntimeState.PowerSaving;
    }

    /** The run mode as the native layer numbers it: the ordinal of the runtime state. */
    public static int getRunMode() {
        return runtimeState.ordinal();
    }
}
