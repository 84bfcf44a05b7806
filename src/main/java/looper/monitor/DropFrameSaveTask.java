/*
 * Checks drop-frame results and saves the valid ones to the database on the monitor thread.
 * saveData is the entry point: it validates the result and, if it passes, schedules a task
 * instance built from the plugin name and meta. Results that fail are logged, and most are also
 * reported. When run, the task attaches the user's custom data, notifies the registered drop-frame
 * listeners, and then inserts a record.
 */
package looper.monitor;

import com.tencent.bugly.common.reporter.builder.ReportDataBuilder;
import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.rmonitor.base.db.table.a_2;
import com.tencent.rmonitor.base.meta.BaseInfo;
import com.tencent.rmonitor.base.meta.DropFrameResultMeta;
import com.tencent.rmonitor.base.plugin.listener.IDropFrameListener;
import com.tencent.rmonitor.common.logger.Logger;
import com.tencent.rmonitor.sla.i_2;

import org.json.JSONObject;

import db.DBHelper;
import function.Action;
import listeners.ListenerManager;
import userdata.UserDataCollector;

public class DropFrameSaveTask implements Runnable, Action<Integer> {
    public final String pluginName;
    public final DropFrameResultMeta meta;

    public DropFrameSaveTask(String pluginName, DropFrameResultMeta meta) {
        this.pluginName = pluginName;
        this.meta = meta;
    }

    /**
     * Reports the error flags as a decimal string, together with the client identity, through
     * i_2.a on the monitor thread with no delay.
     */
    public static void reportInvalidData(final String pluginName, final int ret,
                                         final String meta) {
        ThreadManager.runInMonitorThread(new Runnable() {
            @Override
            public void run() {
                i_2.a("looper", pluginName, String.valueOf(ret),
                        ReportDataBuilder.getClientIdentify(BaseInfo.userMeta), meta);
            }
        }, 0);
    }

    public static boolean saveData(String pluginName, DropFrameResultMeta meta) {

        int checkResult = DropFrameValidator.checkDropFrameResult(meta);
        // A result of 0 means every check passed, and only then is the meta queued for saving.
        if (checkResult == 0) {
            if (Logger.c) {
                DropFrameDebugPrinter.print(meta);
            }

            ThreadManager.runInMonitorThread(new DropFrameSaveTask(pluginName, meta), 0);
            return true;
        }

        // The text "null" is used so that the log line and the report still carry something when
        // meta is null.
        String metaStr = "null";
        if (meta != null) {
            metaStr = meta.toJSONObject().toString();
        }
        Logger.f.i("RMonitor_looper_metric", "saveData, pluginName: " + pluginName
                + ", ret: " + checkResult + ", invalid data: " + metaStr);

        // A result of exactly 1 comes only from the early exits for a null meta or a bad duration,
        // and it is only logged. Any other flags, for example 2 for a total over twelve hours, are
        // also reported.
        if (checkResult != 1) {
            reportInvalidData(pluginName, checkResult, metaStr);
        }

        return false;
    }


    @Override
    public Integer invoke() {
        return 0;
    }

    @Override
    public void run() {

        DBHelper dbHelper = BaseInfo.dbHelper;
        // With no database helper, the result is dropped and listeners are not notified.
        if (dbHelper == null) {
            return;
        }

        // An exception during collection or in any listener skips the listeners after it, but the
        // insert below still runs.
        try {
            JSONObject userProvider = new JSONObject();
            UserDataCollector.getInstance().collect(true, pluginName, meta.scene, userProvider);
            // Only the "user_custom" object is copied, and it is written onto the shared meta
            // before the listeners and the record see it.
            if (userProvider.has("user_custom")) {
                meta.userCustom = userProvider.getJSONObject("user_custom");
            }

            for (IDropFrameListener listener : ListenerManager.dropFrameListeners.getListeners()) {
                listener.onRecordData(meta);
            }

        } catch (Throwable ignored) {
        }

        a_2 dropFrameDbRecord =
                new a_2(BaseInfo.makeBaseDBParam(), pluginName, meta);
        // An insert result of -1 is only logged, and nothing is retried.
        if (dbHelper.getDbHandler().insert(dropFrameDbRecord, this) == -1) {
            Logger.f.d("RMonitor_looper",
                    "saveToDB fail " + "pluginName: " + pluginName
                            + ", meta: " + meta.toJSONObject());
        }
    }
}
