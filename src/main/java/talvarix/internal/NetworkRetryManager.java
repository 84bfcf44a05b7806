/*
 * Lazily created shared instance that reruns a command task once network connectivity returns, and
 * handles two command IDs delivered through TimedReportHandler. networkReceiver reacts to
 * connectivity broadcasts by scheduling cmdRunnable on handler, which starts null and must be
 * assigned before a broadcast arrives. cmdRunnable loads configuration, then reads a stored
 * command string from shared preferences. callback decodes each packet's payload, applies it and
 * reports the outcome through ReportUtil2.reportSample.
 */
package talvarix.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;

public class NetworkRetryManager {
    public static volatile NetworkRetryManager instance = null;
    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Broadcasts without an action are dropped before the try block.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            try {
                if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                    NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra("networkInfo");
                    // Only a connected network triggers a retry; disconnects and broadcasts
                    // without network info are ignored.
                    if (networkInfo == null || !networkInfo.isConnected()) {
                        return;
                    }
                    // run the command task shortly after the connection is back
                    NetworkRetryManager.this.handler.removeCallbacks(NetworkRetryManager.this.cmdRunnable);
                    NetworkRetryManager.this.handler.postDelayed(NetworkRetryManager.this.cmdRunnable, 5000L);
                }
            } catch (Throwable th) {
            }
        }
    };
    public Runnable cmdRunnable = new Runnable() {
        @Override
        public final void run() {
            try {
                // If config loading or queue setup throws, the error is reported and the stored
                // command is not read.
                ServiceLocator.get(ConfigService.class).load();
                SharkQueue.getInstance();
            } catch (Throwable th) {
                ErrorReporter.report();
                return;
            }
            try {
                // A multi-process preferences file lets a value written by another process be seen
                // here; a null or empty command means there is nothing to do.
                String command = AppContext.getContext().getSharedPreferences("talvarix", Context.MODE_MULTI_PROCESS).getString("talvarix_cmd", null);
                if (TextUtils.isEmpty(command)) {
                    return;
                }
                // A usable command has exactly four fields, and the first and third must parse as
                // integers; a parse failure is swallowed by the catch below.
                String[] parts = command.split("#$@");
                if (parts.length != 4) {
                    return;
                }
                Integer.parseInt(parts[0]);
                Integer.parseInt(parts[2]);
            } catch (Throwable th) {
            }
        }
    };
    public Handler handler = null;
    public TimedReportHandler callback = new TimedReportHandler() {
        @Override
        public final void onReport(int cmdId, long id, long seq, CommandPacket commandPacket) {
            try {
                // Every payload is decoded into a ReportSnapshot first; a decode failure goes to
                // ErrorReporter and no status is reported.
                ReportSnapshot reportSnapshot = SharkCodec.parseMessage(commandPacket.payload, new ReportSnapshot());
                // Command 8024 needs at least one item, and items 0 and, if present, 2 must be
                // integers; success reports status 1 and too few items report status 2. A
                // non-numeric item throws into the catch, so no status is reported then.
                if (cmdId == 8024) {
                    if (ReportUtil2.hasEnoughItems(reportSnapshot, 1)) {
                        ArrayList<String> list = reportSnapshot.items;
                        Integer.parseInt(list.get(0));
                        if (list.size() > 1) {
                            list.get(1);
                        }
                        if (list.size() > 2) {
                            Integer.parseInt(list.get(2));
                        }
                        if (list.size() > 3) {
                            list.get(3);
                        }
                        SharkQueue.getInstance();
                        ReportUtil2.reportSample(id, seq, commandPacket, 1);
                        return;
                    }
                    ReportUtil2.reportSample(id, seq, commandPacket, 2);
                }
                if (cmdId == 6047) {
                    // Command 6047 needs five items; each non-empty one overwrites one preference
                    // and an empty one leaves it unchanged. For example "1","0","","30","x" sets
                    // the first flag true and the second false, keeps the third, stores interval
                    // 30 and sets the last flag false.
                    if (ReportUtil2.hasEnoughItems(reportSnapshot, 5)) {
                        String first = reportSnapshot.items.get(0);
                        String second = reportSnapshot.items.get(1);
                        String third = reportSnapshot.items.get(2);
                        String fourth = reportSnapshot.items.get(3);
                        String fifth = reportSnapshot.items.get(4);
                        PrefsBackend prefs = ServiceLocator.get(PreferenceService.class).getPrefs();
                        if (!TextUtils.isEmpty(first)) {
                            prefs.putBoolean(PrefKeys.KEY_QQ_FREE_TURING, "1".equals(first));
                        }
                        if (!TextUtils.isEmpty(second)) {
                            prefs.putBoolean(PrefKeys.KEY_WX_FREE_TURING, "1".equals(second));
                        }
                        if (!TextUtils.isEmpty(third)) {
                            prefs.putBoolean(PrefKeys.KEY_WX_ASSIGN_TURING, "1".equals(third));
                        }
                        if (!TextUtils.isEmpty(fourth)) {
                            // A non-numeric interval throws here after the first three preferences
                            // were already written, and then no status is reported.
                            prefs.putInt(PrefKeys.KEY_TIME_INTERVAL, Integer.parseInt(fourth));
                        }
                        if (!TextUtils.isEmpty(fifth)) {
                            prefs.putBoolean(PrefKeys.KEY_AG_FLAG, "1".equals(fifth));
                        }
                        ReportUtil2.reportSample(id, seq, commandPacket, 1);
                        return;
                    }
                    // Status 2 means fewer than five items arrived.
                    ReportUtil2.reportSample(id, seq, commandPacket, 2);
                }
            } catch (Throwable th) {
                ErrorReporter.report();
            }
        }

        // Skipped reports need no handling.
        @Override
        public final void onReportSkipped(int cmdId, long id, long seq, CommandPacket commandPacket) {
        }
    };

    /**
     * Static accessors exposing the runnable and handler outside the instance.
     */
    public static Runnable getCmdRunnable(NetworkRetryManager manager) {
        return manager.cmdRunnable;
    }

    public static Handler getHandler(NetworkRetryManager manager) {
        return manager.handler;
    }

    public static NetworkRetryManager getInstance() {
        // Double-checked locking: the volatile field makes a fully built instance visible to
        // threads that skip the lock.
        if (instance == null) {
            synchronized (NetworkRetryManager.class) {
                if (instance == null) {
                    instance = new NetworkRetryManager();
                }
            }
        }
        return instance;
    }
}
