/*
 * Reports the list of stored records as JSON, but only when the list changed or an interval
 * elapsed. scheduleCheck posts checkTask on a RequestExecutor handler after 3 seconds, replacing
 * any pending run. The task builds a JSON array of supported records, asks shouldCheckNow whether
 * a report is due, and if so sends request 4060 through ProcessProxy with an UpdateReportCallback.
 * On success that callback stores the sent JSON and the time, and shouldCheckNow compares against
 * those on the next check.
 */
package talvarix.internal;

import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import pelmelix.common.gourd.GourdEnv;

public class UpdateChecker {
    public static volatile UpdateChecker instance = null;

    public Handler handler = null;

    /**
     * Exceptions are swallowed without reporting, so a failure ends this run silently until the
     * next scheduleCheck.
     */
    public Runnable checkTask = new Runnable() {
        @Override
        public final void run() {
            try {
                String pluginJson = buildPluginJson();
                if (TextUtils.isEmpty(pluginJson)) {
                    return;
                }

                if (!checkUpdate(pluginJson)) {
                    return;
                }

                reportUpdate(UpdateChecker.this, pluginJson);
            } catch (Throwable t) {
            }
        }
    };

    /**
     * Each record whose sVersion GourdEnv supports becomes {id, ver, state, run}. run is true when
     * getRunningItems has a key itemId_gVersion, for example "a_3". Returns null for no records or
     * no supported ones; if building throws midway, the partial array is still returned.
     */
    public static String buildPluginJson() {
        RecordStore.getInstance();
        List<GourdItem> records = RecordStore.queryItems(null);
        if (records == null || records.size() == 0) {
            return null;
        }

        JSONArray array = new JSONArray();

        try {
            Map<String, String> validationResults = RecordValidator.getRunningItems();

            for (GourdItem record : records) {
                if (!GourdEnv.isSupport(record.sVersion)) {
                    continue;
                }

                JSONObject obj = new JSONObject();
                obj.put("id", record.itemId);
                obj.put("ver", record.gVersion);
                obj.put("state", record.mStatus);
                obj.put("run", validationResults.get(record.itemId + "_" + record.gVersion) != null);
                array.put(obj);
            }

            if (array.length() == 0) {
                return null;
            }
        } catch (Throwable t) {
            ErrorReporter.report();
        }

        return array.toString();
    }

    public static boolean checkUpdate(String pluginJson) {
        return shouldCheckNow(pluginJson);
    }

    /**
     * Defaults to enabled when the flag is absent or the lookup fails.
     */
    public static boolean isEnabled() {
        boolean enabled = true;
        try {
            PrefsBackend store = ServiceLocator.get(PreferenceService.class).getPrefs();
            enabled = store.getBooleanOrDefault(KeyConstants.keyReportEnabled, true);
        } catch (Throwable t) {
            ErrorReporter.report();
        }
        return enabled;
    }

    public static UpdateChecker getInstance() {
        if (instance == null) {
            synchronized (UpdateChecker.class) {
                if (instance == null) {
                    instance = new UpdateChecker();
                }
            }
        }
        return instance;
    }

    /**
     * Packs the app version name, the version code, the channel metadata and the JSON into one
     * string map under integer keys 6 to 11. The checker and the JSON travel with the callback so
     * they can be saved on success.
     */
    public static void reportUpdate(UpdateChecker checker, String pluginJson) {
        ItemListHolder packet = new ItemListHolder();
        packet.count = 270;

        StringMapHolder info = new StringMapHolder();
        Map<Integer, String> map = new HashMap<>();
        map.put(6, "" + PackageInfoHelper.getVersionName(AppContext.getContext(), AppContext.getContext().getPackageName()));
        map.put(7, "" + PackageInfoHelper.getVersionCode(AppContext.getContext(), AppContext.getContext().getPackageName()));
        map.put(8, "");
        map.put(9, AppContext.getMeta("channel"));
        map.put(10, "223");
        map.put(11, String.valueOf(pluginJson));

        info.values = map;
        packet.items = new ArrayList<>();
        packet.items.add(info);

        ServiceLocator.get(ProcessProxy.class).sendSharkRequest(4060, packet, null, 0, new UpdateReportCallback(checker, pluginJson));
    }

    /**
     * A report is due when enabled and either more than the stored interval (86400000 ms, one day,
     * by default) has passed since the last successful report, or the JSON differs from the last
     * one reported. Any exception reports and returns false, so nothing is sent.
     */
    public static boolean shouldCheckNow(String data) {
        try {
            if (!isEnabled()) {
                return false;
            }

            PreferenceService prefService = ServiceLocator.get(PreferenceService.class);
            PrefsBackend prefs = prefService.getPrefs();

            long lastCheck = prefs.getLong2(KeyConstants.keyLastReportTime);
            long interval = prefs.getLongOrDefault(KeyConstants.keyReportInterval, 86400000L);

            if (System.currentTimeMillis() - lastCheck > interval) {
                return true;
            }

            String cached = prefs.getString3(KeyConstants.keyLastReport);
            return StringCodecUtils.stringsDiffer(data, cached);
        } catch (Throwable t) {
            ErrorReporter.report();
            return false;
        }
    }

    public final void scheduleCheck() {
        try {
            if (!isEnabled()) {
                return;
            }

            // Created once on the executor's looper and reused by later calls.
            if (this.handler == null) {
                this.handler = ServiceLocator.get(RequestExecutor.class).createHandler(ServiceLocator.get(RequestExecutor.class).getLooper());
            }

            // Removing before posting debounces: repeated calls within 3 seconds collapse into a
            // single run.
            this.handler.removeCallbacks(this.checkTask);
            this.handler.postDelayed(this.checkTask, 3000L);
        } catch (Throwable t) {
            ErrorReporter.report();
        }
    }
}
