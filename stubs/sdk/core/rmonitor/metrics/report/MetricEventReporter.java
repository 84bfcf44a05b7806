// Stand-in for the RMonitor SDK's metric event reporter: there is no report server here, so the events are dropped.
package sdk.core.rmonitor.metrics.report;

public final class MetricEventReporter {
    private static final MetricEventReporter INSTANCE = new MetricEventReporter();

    public static MetricEventReporter getInstance() {
        return INSTANCE;
    }

    public void reportUvEvent() {
    }

    public void reportPluginStart(int pluginId) {
    }
}
