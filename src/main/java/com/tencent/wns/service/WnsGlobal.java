package com.tencent.wns.service;

import com.tencent.wns.data.Client;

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

    private WnsGlobal() {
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

    /** The run mode as the native layer numbers it: the ordinal of the runtime state. */
    public static int getRunMode() {
        return runtimeState.ordinal();
    }
}
