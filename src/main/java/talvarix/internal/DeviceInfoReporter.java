/*
 * Builds a comma-separated fingerprint of selected SharkConfig fields and passes it to
 * shouldReport(), which compares it with the last reported one. The fields are chosen by a stored
 * switch string. If a report is due, the config is packed into a keyed string map inside an item
 * list and sent as command 4060 through the process proxy. Only a zero error code in the callback
 * stores the fingerprint and the send time, which the next shouldReport() call reads. A failed
 * send therefore leaves the previous state in place. The entry point is static synchronized, so
 * two callers never build and compare at once.
 */
package talvarix.internal;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 上报透出类型的信息
 *
 */
public final class DeviceInfoReporter {

    public static synchronized void reportDeviceInfo(SharkConfig config) {
        try {
            StringBuilder sb = new StringBuilder();
            // 遍历设备权限开关列表，与拼装过的新数据新比较，结果一致表示无需上报
            try {
                final PreferenceService sp = ServiceLocator.get(PreferenceService.class);
                // The switch string is read as six "1"/other flags in the order url, length, type,
                // host, priority, status; a missing or empty value falls to the four-field default
                // below.
                final String rsps = sp.getPrefs().getStringOrDefault(PrefKeys.REPORT_SWITCHES, null);
                if (!TextUtils.isEmpty(rsps)) {
                    final String[] rsps_arr = rsps.split(",");
                    // Each flag is indexed directly, so a string with fewer than six entries
                    // throws ArrayIndexOutOfBoundsException, and the catch below appends the
                    // default fields after whatever was already built. Example: "1,0,1,1,0,0"
                    // yields "U,,T,H,," (U, T and H being the url, type and host values), with
                    // disabled fields empty but their commas kept.
                    if ("1".equals(rsps_arr[0])) {
                        sb.append(config.url);
                    }
                    sb.append(",");
                    if ("1".equals(rsps_arr[1])) {
                        sb.append(config.length);
                    }
                    sb.append(",");
                    if ("1".equals(rsps_arr[2])) {
                        sb.append(config.type);
                    }
                    sb.append(",");
                    if ("1".equals(rsps_arr[3])) {
                        sb.append(config.host);
                    }
                    sb.append(",");
                    if ("1".equals(rsps_arr[4])) {
                        sb.append(config.priority);
                    }
                    sb.append(",");
                    if ("1".equals(rsps_arr[5])) {
                        sb.append(config.status);
                    }
                } else {
                    // Without switches the fingerprint covers url, length, type and host only, so
                    // a change in priority or status alone does not make it differ.
                    sb.append(config.url).append(",");
                    sb.append(config.length).append(",");
                    sb.append(config.type).append(",");
                    sb.append(config.host);
                }
            } catch (Exception e) {
                sb.append(config.url).append(",");
                sb.append(config.length).append(",");
                sb.append(config.type).append(",");
                sb.append(config.host);
            }

            // shouldReport() weighs both a fingerprint change and the elapsed time; when it says
            // no, nothing is built or sent.
            if (!shouldReport(sb.toString())) {
                return;
            }

            // The payload always carries length, type, priority and status, whichever switches
            // shaped the fingerprint; url is left out when null or empty, host only when null.
            ItemListHolder rsp_holder = new ItemListHolder(187, new ArrayList<StringMapHolder>());
            StringMapHolder item_holder = new StringMapHolder(new HashMap<Integer, String>());
            if (!TextUtils.isEmpty(config.url)) {
                item_holder.values.put(11, config.url);
            }
            item_holder.values.put(13, String.valueOf(config.length));
            item_holder.values.put(14, String.valueOf(config.type));
            item_holder.values.put(15, String.valueOf(config.priority));
            item_holder.values.put(16, String.valueOf(config.status));
            if (null != config.host) {
                item_holder.values.put(17, config.host);
            }
            rsp_holder.items.add(item_holder);
            // One item was just added, so this size check always passes here.
            if (rsp_holder.items.size() > 0) {
                ProcessProxy cloudService = ServiceLocator.get(ProcessProxy.class);
                cloudService.sendSharkRequest(4060,
                        rsp_holder, null, 0, new PacketInfoCallback() {

                    @Override
                    public final void onResult(int cmd, int errCode, int seq, ProtoMessage response) {
                        // sb is captured by the callback and read again here, so the stored
                        // fingerprint equals the one compared in shouldReport(); any storage error
                        // is swallowed.
                        if (errCode == 0) {
                            try {
                                CacheManager.getInstance();
                                CacheManager.getInstance().getPrefs().putString(CacheKeys.LAST_REPORT_CONTENT, sb.toString());
                                CacheManager.getInstance();
                                CacheManager.getInstance().getPrefs().putLong(CacheKeys.LAST_REPORT_TIME, System.currentTimeMillis());
                            } catch (Exception e) {

                            }
                        }
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    // 若设备权限开关与上次的相同，则距离上次上报大于配置的小时数（默认24小时）才上报
    public static boolean shouldReport(String perm) {
        try {
            // An empty fingerprint never triggers a report.
            if (TextUtils.isEmpty(perm)) {
                return false;
            }
            CacheManager.getInstance();
            // 0 when no report has succeeded yet, which makes the elapsed time huge so a first
            // call reports.
            long last_updatetime = CacheManager.getInstance().getPrefs().getLongOrDefault(CacheKeys.LAST_REPORT_TIME, 0L);
            CacheManager.getInstance();
            String last_perm = CacheManager.getInstance().getPrefs().getStringOrDefault(CacheKeys.LAST_REPORT_CONTENT, null);
            long hour_interval = ServiceLocator.get(PreferenceService.class).getPrefs().getLongOrDefault(PrefKeys.REPORT_INTERVAL_HOURS, 24L);
            // With the default 24 hours the threshold is 24*60*60*1000 = 86,400,000 ms, computed
            // in long because hour_interval is long. A report is due once that much time has
            // passed or the fingerprint differs from the stored one; a null stored value always
            // differs.
            if ((System.currentTimeMillis() - last_updatetime) >= hour_interval * 60 * 60 * 1000
                    || !perm.equals(last_perm)) {
                return true;
            }
        } catch (Exception e) {

        }
        // Any exception during the checks, such as a failing service lookup, counts as no report.
        return false;
    }
}
