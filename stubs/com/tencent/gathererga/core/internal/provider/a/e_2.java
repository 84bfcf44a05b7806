// Stand-in for the device-info gatherer SDK (gathererga): the metric provider. Gives the counts the runtime knows; the rest is not gathered.
package com.tencent.gathererga.core.internal.provider.a;

import android.os.SystemClock;

import com.tencent.gathererga.core.internal.provider.InfoID;

import gatherer.MetricProvider;
import gatherer.StatusSource;
import gatherer.ValueHolder;

public class e_2 extends BaseProvider implements MetricProvider {
    @InfoID(id = 201)
    public ValueHolder getCpuUsage(StatusSource source) { return none(); }
    @InfoID(id = 202)
    public ValueHolder getMemoryUsage(StatusSource source) { return value(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()); }
    @InfoID(id = 203)
    public ValueHolder getBatteryLevel(StatusSource source) { return none(); }
    @InfoID(id = 204)
    public ValueHolder getNetworkType(StatusSource source) { return none(); }
    @InfoID(id = 205)
    public ValueHolder getScreenState(StatusSource source) { return none(); }
    @InfoID(id = 206)
    public ValueHolder getThreadCount(StatusSource source) { return value(Thread.activeCount()); }
    @InfoID(id = 207)
    public ValueHolder getFrameRate(StatusSource source) { return none(); }
    @InfoID(id = 208)
    public ValueHolder getStorageUsage(StatusSource source) { return none(); }
    @InfoID(id = 209)
    public ValueHolder getLaunchTime(StatusSource source) { return none(); }
    @InfoID(id = 210)
    public ValueHolder getGcCount(StatusSource source) { return none(); }
    @InfoID(id = 211)
    public ValueHolder getFdCount(StatusSource source) { return none(); }
    @InfoID(id = 212)
    public ValueHolder getPowerState(StatusSource source) { return none(); }
    @InfoID(id = 213)
    public ValueHolder getSignalStrength(StatusSource source) { return none(); }
    @InfoID(id = 214)
    public ValueHolder getTemperature(StatusSource source) { return none(); }
    @InfoID(id = 215)
    public ValueHolder getUptime(StatusSource source) { return value(SystemClock.elapsedRealtime()); }
    @InfoID(id = 216)
    public ValueHolder getDiskSpeed(StatusSource source) { return none(); }
    @InfoID(id = 217)
    public ValueHolder getLoadAverage(StatusSource source) { return none(); }
    @InfoID(id = 218)
    public ValueHolder getPageFaults(StatusSource source) { return none(); }
    @InfoID(id = 219)
    public ValueHolder getBootCount(StatusSource source) { return none(); }
    @InfoID(id = 220)
    public ValueHolder getHeapSize(StatusSource source) { return value(Runtime.getRuntime().maxMemory()); }
}
