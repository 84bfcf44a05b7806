/*
 * Sends one usage record per call through ProcessProxy and holds back an unchanged state for a
 * configured interval. report first needs businessNo or productId, and, unless the report is
 * forced, checks a disable switch. It then builds a comma-separated state string from the call's
 * fields, asks shouldReport whether that state is new or stale, and sends a one-record package.
 * The success callback stores the send time and state in the CacheManager prefs, which
 * shouldReport compares against on the next call.
 */
package talvarix.internal;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

public final class UsageReporter {

    public synchronized static void report(final boolean forcePush, final int businessId, final String businessNo, final String productId,
                                           int actionId, final boolean combinedRecord) {
        // Any exception in the method is swallowed, so report never throws and a failure simply
        // sends nothing.
        try {
            if (TextUtils.isEmpty(businessNo) && TextUtils.isEmpty(productId)) {
                // businessNo productId 至少存在一个
                return;
            }

            // 校验开关
            if (!forcePush) {
                // Only reports that are not forced honour the disable switch; a missing setting
                // counts as enabled.
                boolean disablePush = ServiceLocator.get(PreferenceService.class).getPrefs()
                        .getBooleanOrDefault(PrefKeys.DISABLE_USAGE_REPORT, false);
                if (disablePush) {
                    return;
                }
            }

            // mask
            StringBuilder maskBuilder = new StringBuilder();
            try {
                // The mask is six comma-separated flags in the fixed order forcePush, businessId,
                // businessNo, actionId, productId, combinedRecord. A "1" keeps that field and
                // anything else leaves its slot empty; for example "1,0,1,0,1,0" with forcePush
                // false, businessNo "A" and productId "P" gives "false,,A,,P,".
                String mask = ServiceLocator.get(PreferenceService.class).getPrefs().getStringOrDefault(PrefKeys.REPORT_FIELD_MASK, null);
                if (!TextUtils.isEmpty(mask)) {
                    String[] maskArray = mask.split(",");
                    if ("1".equals(maskArray[0])) {
                        maskBuilder.append(forcePush);
                    }
                    maskBuilder.append(",");
                    if ("1".equals(maskArray[1])) {
                        maskBuilder.append(businessId);
                    }
                    maskBuilder.append(",");
                    if ("1".equals(maskArray[2])) {
                        maskBuilder.append(businessNo);
                    }
                    maskBuilder.append(",");
                    if ("1".equals(maskArray[3])) {
                        maskBuilder.append(actionId);
                    }
                    maskBuilder.append(",");
                    if ("1".equals(maskArray[4])) {
                        maskBuilder.append(productId);
                    }
                    maskBuilder.append(",");
                    if ("1".equals(maskArray[5])) {
                        maskBuilder.append(combinedRecord);
                    }
                } else {
                    // Without a mask five fields are written and combinedRecord is left out of the
                    // state.
                    maskBuilder.append(forcePush);
                    maskBuilder.append(",");
                    maskBuilder.append(businessId);
                    maskBuilder.append(",");
                    maskBuilder.append(businessNo);
                    maskBuilder.append(",");
                    maskBuilder.append(actionId);
                    maskBuilder.append(",");
                    maskBuilder.append(productId);
                }
            } catch (Exception e) {
                maskBuilder.append(forcePush);
                maskBuilder.append(",");
                maskBuilder.append(businessId);
                maskBuilder.append(",");
                maskBuilder.append(businessNo);
                maskBuilder.append(",");
                maskBuilder.append(actionId);
                maskBuilder.append(",");
                maskBuilder.append(productId);
            }

            // 上报相同状态控制
            if (!shouldReport(maskBuilder.toString())
                    && !(forcePush && !ServiceLocator.get(PreferenceService.class).getPrefs()
                    .getBooleanOrDefault(PrefKeys.USAGE_REPORT_ENABLED, true))) {
                // Returned when shouldReport says no, except for a forced report while
                // USAGE_REPORT_ENABLED is false; shouldReport then answers false, yet the forced
                // report still goes out. A forced report with the setting on is still held back
                // like any other.
                return;
            }

            // The callback captures this builder and stores its text only after a successful send.
            final StringBuilder builder = maskBuilder;
            if (combinedRecord) {
                // Combined records send actionId plus 10, so 3 becomes 13. The state string built
                // above keeps the unshifted value.
                actionId += 10;
            }

            // The package holds a single record whose fields are keyed by integer slots; an empty
            // businessNo or productId leaves its slot out.
            ReportPackage req = new ReportPackage(191, new ArrayList<ReportRecord>());
            ReportRecord record = new ReportRecord(new HashMap<>());

            if (!TextUtils.isEmpty(businessNo)) {
                record.fields.put(7, businessNo);
            }

            record.fields.put(8, String.valueOf(businessId));

            // forcePush is sent as "1" or "0".
            String force = "0";
            if (forcePush) {
                force = "1";
            }
            record.fields.put(9, force);

            record.fields.put(10, String.valueOf(actionId));

            if (!TextUtils.isEmpty(productId)) {
                record.fields.put(12, productId);
            }

            req.records.add(record);

            if (req.records.size() > 0) {
                // The send is asynchronous. Time and state are stored only when the callback sees
                // errorType 0, so a failed send leaves the cache unchanged and the same state may
                // be sent on the next call.
                ServiceLocator.get(ProcessProxy.class).sendSharkRequest(4060, req, null, 0,
                        new PacketInfoCallback() {
                            @Override
                            public void onResult(int i, int errorType, int errorCode, ProtoMessage resp) {
                                if (errorType == 0) {
                                    try {
                                        CacheManager.ensureLoaded();
                                        long now = System.currentTimeMillis();
                                        // Time and state together drive the next shouldReport
                                        // decision.
                                        CacheManager.getInstance().getPrefs().putLong(CacheKeys.LAST_USAGE_REPORT_TIME, now);
                                        String state = builder.toString();
                                        CacheManager.ensureLoaded();
                                        CacheManager.getInstance().getPrefs().putString(CacheKeys.LAST_USAGE_REPORT_STATE, state);
                                    } catch (Exception e) {

                                    }
                                }
                            }
                        });

            }

        } catch (Exception e) {

        }
    }

    /**
     * Decides whether a state string should be sent now. It returns true when the interval since
     * the last successful send has passed or the state differs from the last one sent. A null
     * input, USAGE_REPORT_ENABLED set to false, or any exception gives false.
     */
    public static boolean shouldReport(String mask) {
        if (mask == null) {
            return false;
        }

        try {
            boolean enableSameStateControl = ServiceLocator.get(PreferenceService.class).getPrefs()
                    .getBooleanOrDefault(PrefKeys.USAGE_REPORT_ENABLED, true);

            if (!enableSameStateControl) {
                return false;
            }

            CacheManager.ensureLoaded();
            // With no stored time the value reads as 0, so the first call finds the interval long
            // passed.
            long lastReport = CacheManager.getInstance().getPrefs().getLongOrDefault(CacheKeys.LAST_USAGE_REPORT_TIME, 0L);

            CacheManager.ensureLoaded();
            String lastState = CacheManager.getInstance().getPrefs().getStringOrDefault(CacheKeys.LAST_USAGE_REPORT_STATE, null);

            // Hours become milliseconds: the default 24 gives 24 × 3600 × 1000 = 86,400,000.
            long sameStateInterval = ServiceLocator.get(PreferenceService.class).getPrefs()
                    .getLongOrDefault(PrefKeys.SAME_STATE_INTERVAL_HOURS, 24) * 3600 * 1000;

            long now = System.currentTimeMillis();

            // With the default interval, a send 10 hours ago with an identical state gives false,
            // while a changed state gives true at once. A null lastState never equals a non-null
            // mask.
            if (now - lastReport >= sameStateInterval || !mask.equals(lastState)) {
                return true;
            }

            return false;

        } catch (Exception e) {
            return false;
        }
    }
}
