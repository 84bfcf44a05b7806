/*
 * Queues a single background report of a UV metric event when the plugin starts; later starts
 * return early and stop does nothing.
 */
package com.tencent.rmonitor.metrics;

import com.tencent.rmonitor.base.plugin.monitor.QAPMMonitorPlugin;

import sdk.core.rmonitor.base.thread.ThreadManager;
import sdk.core.rmonitor.metrics.report.MetricEventReporter;

/**
 * UV事件上报插件，只会启动一次
 */
public class UVEventMonitor extends QAPMMonitorPlugin {
    /**
     * Static and never cleared, so the report runs at most once per process, even across instances
     * or after stop.
     */
    public static boolean started;

    @Override
    public void start() {
        if (started) {
            return;
        }
        started = true;
        // 在后台线程中触发UV事件上报
        ThreadManager.shared.execute(new Runnable() {
            @Override
            public void run() {
                MetricEventReporter.getInstance().reportUvEvent();
            }
        });
    }

    @Override
    public void stop() {
    }
}
