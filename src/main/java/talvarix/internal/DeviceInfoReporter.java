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
                final String rsps = sp.getPrefs().getStringOrDefault(PrefKeys.REPORT_SWITCHES, null);
                if (!TextUtils.isEmpty(rsps)) {
                    final String[] rsps_arr = rsps.split(",");
                    if ("1".equals(rsps_arr[0])) {
                        sb.append(config.id);
                    }
                    sb.append(",");
                    if ("1".equals(rsps_arr[1])) {
                        sb.append(config.primary);
                    }
                    sb.append(",");
                    if ("1".equals(rsps_arr[2])) {
                        sb.append(config.secondary);
                    }
                    sb.append(",");
                    if ("1".equals(rsps_arr[3])) {
                        sb.append(config.extra);
                    }
                    sb.append(",");
                    if ("1".equals(rsps_arr[4])) {
                        sb.append(config.flags);
                    }
                    sb.append(",");
                    if ("1".equals(rsps_arr[5])) {
                        sb.append(config.status);
                    }
                } else {
                    sb.append(config.id).append(",");
                    sb.append(config.primary).append(",");
                    sb.append(config.secondary).append(",");
                    sb.append(config.extra);
                }
            } catch (Exception e) {
                sb.append(config.id).append(",");
                sb.append(config.primary).append(",");
                sb.append(config.secondary).append(",");
                sb.append(config.extra);
            }

            if (!shouldReport(sb.toString())) {
                return;
            }

            ItemListHolder rsp_holder = new ItemListHolder(187, new ArrayList<StringMapHolder>());
            StringMapHolder item_holder = new StringMapHolder(new HashMap<Integer, String>());
            if (!TextUtils.isEmpty(config.id)) {
                item_holder.values.put(11, config.id);
            }
            item_holder.values.put(13, String.valueOf(config.primary));
            item_holder.values.put(14, String.valueOf(config.secondary));
            item_holder.values.put(15, String.valueOf(config.flags));
            item_holder.values.put(16, String.valueOf(config.status));
            if (null != config.extra) {
                item_holder.values.put(17, config.extra);
            }
            rsp_holder.items.add(item_holder);
            if (rsp_holder.items.size() > 0) {
                CloudService cloudService = ServiceLocator.get(CloudService.class);
                cloudService.sendRequest(4060,
                        rsp_holder, null, 0, new PacketInfoCallback() {

                    @Override
                    public final void onResult(int cmd, int errCode, int seq, ProtoMessage response) {
                        if (errCode == 0) {
                            try {
                                CacheStore.getInstance();
                                CacheStore.getPrefs().putString(CacheKeys.LAST_REPORT_CONTENT, sb.toString());
                                CacheStore.getInstance();
                                CacheStore.getPrefs().putLong(CacheKeys.LAST_REPORT_TIME, System.currentTimeMillis());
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
            if (TextUtils.isEmpty(perm)) {
                return false;
            }
            CacheStore.getInstance();
            long last_updatetime = CacheStore.getPrefs().getLong(CacheKeys.LAST_REPORT_TIME, 0L);
            CacheStore.getInstance();
            String last_perm = CacheStore.getPrefs().getString(CacheKeys.LAST_REPORT_CONTENT, null);
            long hour_interval = ServiceLocator.get(PreferenceService.class).getPrefs().getLong(PrefKeys.REPORT_INTERVAL_HOURS, 24L);
            if ((System.currentTimeMillis() - last_updatetime) >= hour_interval * 60 * 60 * 1000
                    || !perm.equals(last_perm)) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }
}
