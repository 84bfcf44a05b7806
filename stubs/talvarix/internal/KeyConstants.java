// Stand-in for the carrier SDK's preference keys of the plug-in update check.
package talvarix.internal;

public final class KeyConstants {
    public static final String keyLastReport = "key_last_report";
    public static final String keyLastReportTime = "key_last_report_time";
    public static final String keyReportEnabled = "key_report_enabled";
    public static final String keyReportInterval = "key_report_interval";

    private KeyConstants() {
    }
}
