/*
 * Switches looper metric collection on and off as a plugin. Start rejects Android versions below
 * Jelly Bean and repeat calls, then passes the configured sample interval to the shared collector
 * singleton, starts it, reports a plugin-start event under id 155 and reports success. Stop clears
 * the flag, stops the collector and reports success. Start and stop keep the started flag, which
 * isRunning returns, in step with the collector.
 */
package com.tencent.rmonitor.metrics.looper;

import com.tencent.bugly.common.utils.AndroidVersion;
import com.tencent.rmonitor.base.plugin.monitor.PluginController;
import com.tencent.rmonitor.base.plugin.monitor.RMonitorPlugin;
import com.tencent.rmonitor.common.logger.Logger;

import sdk.core.rmonitor.metrics.looper.LooperMetricCollector;
import sdk.core.rmonitor.metrics.report.MetricEventReporter;

public class LooperMetricMonitor extends RMonitorPlugin {
    public boolean started = false;

    @Override
    public String getPluginName() {
        return "looper_metric";
    }

    @Override
    public boolean isRunning() {
        return started;
    }

    // 插件155的配置值，默认200
    public final long getSampleInterval() {
        return PluginController.instance.getConfigValue(155, 200);
    }

    @Override
    public void start() {
        if (!AndroidVersion.isOverJellyBean()) {
            String errorMsg = getPluginName() + " start fail for android sdk version is low than JellyBean.";
            Logger.instance.i("RMonitor_looper_Metric", errorMsg);
            // Result code 2 marks this failure, and started stays false, so isRunning keeps
            // returning false.
            notifyStartResult(2, errorMsg);
            return;
        }

        if (started) {
            Logger.instance.i("RMonitor_looper_Metric", getPluginName() + " has started before.");
            return;
        }

        Logger.instance.i("RMonitor_looper_Metric", getPluginName() + " start");

        started = true;
        // The interval is set before start, so the collector already holds the configured value
        // when it starts.
        LooperMetricCollector.getInstance().setSampleInterval(getSampleInterval());
        LooperMetricCollector.getInstance().start();
        MetricEventReporter.getInstance().reportPluginStart(155);

        notifyStartResult(0, null);
    }

    @Override
    public void stop() {
        if (!started) {
            Logger.instance.i("RMonitor_looper_Metric", getPluginName() + " not start yet.");
            return;
        }

        Logger.instance.i("RMonitor_looper_Metric", getPluginName() + " stop");

        // Clearing the flag lets a later start call run the full startup again.
        started = false;
        LooperMetricCollector.getInstance().stop();

        notifyStopResult(0, null);
    }
}
