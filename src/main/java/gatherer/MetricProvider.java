/*
 * Declares twenty device and runtime metric lookups, each taking a StatusSource and returning a
 * ValueHolder. It extends ContextAware, so ServiceRegistry can give its implementation a Context
 * before wrapping it in a proxy. ServiceRegistry binds this interface to an implementation class
 * at class load.
 */
package gatherer;

import core.ContextAware;

public interface MetricProvider extends ContextAware {
    ValueHolder getCpuUsage(StatusSource source);
    ValueHolder getMemoryUsage(StatusSource source);
    ValueHolder getBatteryLevel(StatusSource source);
    ValueHolder getNetworkType(StatusSource source);
    ValueHolder getScreenState(StatusSource source);
    ValueHolder getThreadCount(StatusSource source);
    ValueHolder getFrameRate(StatusSource source);
    ValueHolder getStorageUsage(StatusSource source);
    ValueHolder getLaunchTime(StatusSource source);
    ValueHolder getGcCount(StatusSource source);
    ValueHolder getFdCount(StatusSource source);
    ValueHolder getPowerState(StatusSource source);
    ValueHolder getSignalStrength(StatusSource source);
    ValueHolder getTemperature(StatusSource source);
    ValueHolder getUptime(StatusSource source);
    ValueHolder getDiskSpeed(StatusSource source);
    ValueHolder getLoadAverage(StatusSource source);
    ValueHolder getPageFaults(StatusSource source);
    ValueHolder getBootCount(StatusSource source);
    ValueHolder getHeapSize(StatusSource source);
}
