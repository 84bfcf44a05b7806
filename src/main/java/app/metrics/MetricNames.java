/*
 * Defines the string names of metric modules and two arrays built from them. allMetricNames holds
 * all twenty constants in an order that differs from their declaration. coreMetricNames is a
 * seven-name subset of the same constants.
 */
package app.metrics;

public interface MetricNames {
    String MODULE_DEVICE = "device";
    String MODULE_DAU = "dau";
    String MODULE_LOOPER_STACK = "looper_stack";
    String MODULE_LOOPER = "looper_metric";
    String MODULE_MEMORY = "memory_quantile";
    String MODULE_BIG_BITMAP = "big_bitmap";
    String MODULE_NATIVE_MEMORY = "native_memory";
    String MODULE_LAUNCH = "launch_metric";
    String MODULE_ACTIVITY_LEAK = "activity_leak";
    /**
     * Several constants differ from their values, as here and MODULE_LOOPER; the string value is
     * what the arrays carry.
     */
    String MODULE_IO_MONITOR = "io";
    String MODULE_MEMORY_LEAK_CEILING = "java_memory_ceiling_hprof";
    String MODULE_MEMORY_LEAK_CEILING_VALUE = "java_memory_ceiling_value";
    String MODULE_BATTERY = "battery";
    String MODULE_DB = "db";
    String MODULE_SUB_MEMORY = "sub_memory_quantile";
    String MODULE_FD_LEAK = "fd_leak";
    String MODULE_FD_LEAK_CEILING = "fd_leak_ceil";
    String MODULE_WORK_THREAD_LAG = "work_thread_lag";
    String MODULE_TRAFFIC = "traffic";
    String MODULE_TRAFFIC_DETAIL = "traffic_detail";

    /**
     * Interface fields are implicitly static and final, but that fixes only the array reference;
     * its elements stay writable.
     */
    String[] allMetricNames = new String[] {
        MODULE_DAU,
        MODULE_LOOPER_STACK,
        MODULE_LOOPER,
        MODULE_MEMORY,
        MODULE_SUB_MEMORY,
        MODULE_DB,
        MODULE_IO_MONITOR,
        MODULE_ACTIVITY_LEAK,
        MODULE_MEMORY_LEAK_CEILING,
        MODULE_MEMORY_LEAK_CEILING_VALUE,
        MODULE_BATTERY,
        MODULE_DEVICE,
        MODULE_FD_LEAK,
        MODULE_FD_LEAK_CEILING,
        MODULE_BIG_BITMAP,
        MODULE_NATIVE_MEMORY,
        MODULE_LAUNCH,
        MODULE_WORK_THREAD_LAG,
        MODULE_TRAFFIC,
        MODULE_TRAFFIC_DETAIL,
    };

    /**
     * Every entry here also appears in allMetricNames.
     */
    String[] coreMetricNames = new String[] {
        MODULE_DAU,
        MODULE_DEVICE,
        MODULE_LOOPER,
        MODULE_LAUNCH,
        MODULE_MEMORY,
        MODULE_SUB_MEMORY,
        MODULE_FD_LEAK_CEILING,
    };
}
