/*
 * Holds monitoring settings that are filled through the nested Builder. The Builder starts from
 * defaults (1 s sampling, depth 50, dumps off, 1 s start and 100 ms stop timeouts, 2.5 s block
 * threshold, 1 min report interval) and copies them into a new instance through the static
 * setters. On the Builder, only mainThreadOnly can be changed, and the sample ratio is read from
 * the context at build time. Samplers read the values back through the getters.
 */
package monitor;

import android.content.Context;

import com.qq.qcloud.statistic.monitor.utils.MonitorUtils;

import trace.TraceUtils;

public class MonitorConfig implements Cloneable {

    /**
     * Holds the application context obtained in Builder, not the context passed by the caller.
     */
    public Context appContext; // 保存应用的Context，一般是Application

    public float sampleRatio; // 采样率

    /**
     * The Builder never sets these two, so every built config keeps these defaults.
     */
    public float cpuLoadLow = (float) 0.2; //cpu高负载低阈值

    public float cpuLoadHigh = (float) 0.05; //cpu高负载高阈值

    public long sampleIntervalMs; // 采样监控的间隔

    public int stackDepth;

    public boolean dumpEnabled;

    public boolean mainThreadOnly;

    public long startTimeoutMs; //设置卡顿监控过程中启动Dump的等待最大时间

    public long stopTimeoutMs; //设置卡顿监控过程中停止Dump的等待最大时间

    public long blockThresholdMs; //设置卡顿时间阈值

    public long reportIntervalMs; //设置卡顿上报间隔

    public MonitorConfig() {
    }

    public long getStopTimeoutMs() {
        return stopTimeoutMs;
    }

    public long getStartTimeoutMs() {
        return startTimeoutMs;
    }

    public long getSampleIntervalMs() {
        return sampleIntervalMs;
    }

    public long getReportIntervalMs() {
        return reportIntervalMs;
    }

    public long getBlockThresholdMs() {
        return blockThresholdMs;
    }

    public boolean isDumpEnabled() {
        return dumpEnabled;
    }

    public boolean isMainThreadOnly() {
        return mainThreadOnly;
    }

    @Override
    public MonitorConfig clone() {

        MonitorConfig c;
        // Cloneable is implemented, so the fallback of an empty config with zero and false values
        // is not expected to run.
        try {
            c = (MonitorConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            //never
            c = new MonitorConfig();
            TraceUtils.logException(e);
        }
        return c;
    }

    /**
     * Collects values starting from defaults; build transfers all of them into a fresh
     * MonitorConfig.
     */
    public static class Builder {

        public Context context;

        public long sampleIntervalMs = 1000L; // 采样监控的间隔

        public int stackDepth = 50;

        public boolean dumpEnabled = false;

        public boolean mainThreadOnly = false;

        public long startTimeoutMs = 1000L; //设置卡顿监控过程中启动Dump的等待最大时间

        public long stopTimeoutMs = 100; //设置卡顿监控过程中停止Dump的等待最大时间

        public long blockThresholdMs = 2500L; //设置卡顿时间阈值

        /**
         * 1 * 60 * 1000 gives 60000 ms.
         */
        public long reportIntervalMs = 1 * 60 * 1000L; //设置卡顿上报间隔

        public Builder(Context context) {
            // A null context throws NullPointerException here, and the application-wide context is
            // what gets stored.
            this.context = context.getApplicationContext();
        }

        public Builder setMainThreadOnly(boolean mainThreadOnly) {
            this.mainThreadOnly = mainThreadOnly;
            return this;
        }

        /**
         * Each call makes an independent config, and the sample ratio is recomputed from the
         * context every time.
         */
        public MonitorConfig build() {
            MonitorConfig config = new MonitorConfig();
            MonitorConfig.setAppContext(config, this.context);
            MonitorConfig.setSampleRatio(config, MonitorUtils.getSampleRatio(this.context));
            MonitorConfig.setSampleIntervalMs(config, this.sampleIntervalMs);
            MonitorConfig.setStackDepth(config, this.stackDepth);
            MonitorConfig.setDumpEnabled(config, this.dumpEnabled);
            MonitorConfig.setMainThreadOnly(config, this.mainThreadOnly);
            MonitorConfig.setStartTimeoutMs(config, this.startTimeoutMs);
            MonitorConfig.setStopTimeoutMs(config, this.stopTimeoutMs);
            MonitorConfig.setBlockThresholdMs(config, this.blockThresholdMs);
            MonitorConfig.setReportIntervalMs(config, this.reportIntervalMs);
            return config;
        }

    }

    /**
     * Each static setter stores the value on the given config and returns that same value.
     */
    public static Context setAppContext(MonitorConfig config, Context context) {
        config.appContext = context;
        return context;
    }

    public static float setSampleRatio(MonitorConfig config, float sampleRatio) {
        config.sampleRatio = sampleRatio;
        return sampleRatio;
    }

    public static long setSampleIntervalMs(MonitorConfig config, long sampleIntervalMs) {
        config.sampleIntervalMs = sampleIntervalMs;
        return sampleIntervalMs;
    }

    public static int setStackDepth(MonitorConfig config, int stackDepth) {
        config.stackDepth = stackDepth;
        return stackDepth;
    }

    public static boolean setDumpEnabled(MonitorConfig config, boolean dumpEnabled) {
        config.dumpEnabled = dumpEnabled;
        return dumpEnabled;
    }

    public static boolean setMainThreadOnly(MonitorConfig config, boolean mainThreadOnly) {
        config.mainThreadOnly = mainThreadOnly;
        return mainThreadOnly;
    }

    public static long setStartTimeoutMs(MonitorConfig config, long startTimeoutMs) {
        config.startTimeoutMs = startTimeoutMs;
        return startTimeoutMs;
    }

    public static long setStopTimeoutMs(MonitorConfig config, long stopTimeoutMs) {
        config.stopTimeoutMs = stopTimeoutMs;
        return stopTimeoutMs;
    }

    public static long setBlockThresholdMs(MonitorConfig config, long blockThresholdMs) {
        config.blockThresholdMs = blockThresholdMs;
        return blockThresholdMs;
    }

    public static long setReportIntervalMs(MonitorConfig config, long reportIntervalMs) {
        config.reportIntervalMs = reportIntervalMs;
        return reportIntervalMs;
    }
}
