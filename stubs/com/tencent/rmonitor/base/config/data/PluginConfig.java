// Stand-in for the RMonitor SDK's config of one monitor plugin.
package com.tencent.rmonitor.base.config.data;

public class PluginConfig {
    public String pluginName;
    public boolean enabled;
    public int threshold;
    public float eventSampleRatio;
    public float sampleRatio;
    public int maxReportNum;

    public PluginConfig() {
    }

    public PluginConfig(String pluginName, boolean enabled, int threshold, float eventSampleRatio,
                        float sampleRatio, int maxReportNum) {
        this.pluginName = pluginName;
        this.enabled = enabled;
        this.threshold = threshold;
        this.eventSampleRatio = eventSampleRatio;
        this.sampleRatio = sampleRatio;
        this.maxReportNum = maxReportNum;
    }

    public PluginConfig(String pluginName, boolean enabled, int threshold, float eventSampleRatio,
                        int maxReportNum) {
        this(pluginName, enabled, threshold, eventSampleRatio, 0f, maxReportNum);
    }
}
