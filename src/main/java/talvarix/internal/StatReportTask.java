/*
 * Captures one request's result and context at construction and, when run, turns them into a
 * string map under short keys. Host and tag are hex-encoded. Device type and system version are
 * read when the task runs, not when it is built.
 */
package talvarix.internal;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class StatReportTask extends BaseStatTask {
    public final int eventId;
    public final long timestamp;
    public final ReportInfo info;
    public final long duration;
    public final int resultCode;
    public final String tag;
    public final Context context;
    public final int netType;
    public final int simType;
    public final boolean enabled;
    public final boolean checkEnabled;
    public final ReportConfig config;

    /**
     * The currentTime argument is stored as duration, and flag is stored as checkEnabled.
     */
    public StatReportTask(
            int event_id,
            long current_timestamp,
            ReportInfo info,
            long currentTime,
            int resultCode,
            String tag,
            Context context,
            int netType,
            int simType,
            boolean enabled,
            boolean flag,
            ReportConfig config
    ) {
        this.eventId = event_id;
        this.timestamp = current_timestamp;
        this.info = info;
        this.duration = currentTime;
        this.resultCode = resultCode;
        this.tag = tag;
        this.context = context;
        this.netType = netType;
        this.simType = simType;
        this.enabled = enabled;
        this.checkEnabled = flag;
        this.config = config;
    }

    @Override
    public final void runTask() {
        Map<String, String> map = new HashMap<>();
        map.put("B5", "1");
        map.put("B20", "");
        map.put("B10", "");
        map.put("B12", String.valueOf(eventId));
        map.put("B23", String.valueOf(timestamp));
        map.put("B3", HexCodec.encode(info.host));
        map.put("B11", String.valueOf(info.port));
        map.put("B6", String.valueOf(duration));
        map.put("B7", String.valueOf(resultCode));
        map.put("B8", HexCodec.encode(tag));

        map.put("B4", String.valueOf(DeviceInfo.getDeviceType(context)));
        map.put("B24", String.valueOf(SystemInfo.getVersion()));
        map.put("B25", String.valueOf(netType));
        map.put("B26", String.valueOf(simType));
        // With enabled false, B9 is false, B21 is false and B22 is notcheck. With enabled true but
        // checkEnabled false, B9 is true, B21 is false and B22 is notcheck. With both true, B21 is
        // true and B22 holds the root check result.
        String isRooted = "notcheck";
        String isX86 = "false";
        if (enabled) {
            if (checkEnabled) {
                isRooted = DeviceInfo.isRooted() ? "true" : "false";
            }
            map.put("B9", "true");
            if (checkEnabled) {
                isX86 = "true";
            }
        } else {
            map.put("B9", "false");
        }
        map.put("B21", isX86);
        map.put("B22", isRooted);
    }
}
