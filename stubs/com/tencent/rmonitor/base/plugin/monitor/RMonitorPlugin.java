// Stand-in for the RMonitor SDK's named plug-in: it has a name and a running state, and it notes the result of each start and stop.
package com.tencent.rmonitor.base.plugin.monitor;

public abstract class RMonitorPlugin extends QAPMMonitorPlugin {
    public int lastStartResult = -1;
    public int lastStopResult = -1;
    public String lastMessage;

    public abstract String getPluginName();

    public abstract boolean isRunning();

    public void notifyStartResult(int result, String message) {
        lastStartResult = result;
        lastMessage = message;
    }

    public void notifyStopResult(int result, String message) {
        lastStopResult = result;
        lastMessage = message;
    }
}
