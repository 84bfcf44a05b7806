// Stand-in for the contacts sync SDK's network engine entry: one task manager for the process.
package com.tencent.qqpim.sdk.libs.netengine;

public final class NetEngine {
    private static final NetTaskManager manager = new NetTaskManager();

    private NetEngine() {
    }

    public static NetTaskManager getTaskManager() {
        return manager;
    }

    public static NetTaskManager getManager() {
        return manager;
    }
}
