/*
 * Keeps the time the upgrade dialog was last shown in private shared preferences and checks it
 * against the clock. needShowDialog only reads that time and recordDialogShown only writes it, so
 * the caller must record each showing, or the dialog passes every check.
 */
package strategy;

import android.content.Context;
import android.content.SharedPreferences;

import com.qq.qcloud.VelneliaApplication;
import com.tencent.upgrade.bean.UpgradeStrategy;

/**
 * Decides whether the gray-upgrade dialog is shown for a strategy: only when the strategy offers
 * a client version, and at most once a day.
 */
public final class UpgradeStrategyChecker {

    private static final String PREFS_NAME = "upgrade_strategy";
    private static final String KEY_LAST_SHOWN = "last_dialog_shown";
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long SHOW_INTERVAL_MILLIS = 24L * 60 * 60 * 1000;

    private static volatile UpgradeStrategyChecker instance;

    public static UpgradeStrategyChecker getInstance() {
        if (instance == null) {
            // The instance is volatile, so a second thread that finds it non-null sees it fully
            // built.
            synchronized (UpgradeStrategyChecker.class) {
                if (instance == null) {
                    instance = new UpgradeStrategyChecker();
                }
            }
        }
        return instance;
    }

    private UpgradeStrategyChecker() {
    }

    private SharedPreferences prefs() {
        return VelneliaApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean needShowDialog(UpgradeStrategy strategy) {
        if (strategy == null || strategy.getClientInfo() == null) {
            return false;
        }
        // The default 0 means the dialog was never shown, so the first check with a client version
        // passes.
        long lastShown = prefs().getLong(KEY_LAST_SHOWN, 0L);
        return System.currentTimeMillis() - lastShown >= SHOW_INTERVAL_MILLIS;
    }

    public void recordDialogShown() {
        // apply updates the in-memory value at once and writes to disk in the background.
        prefs().edit().putLong(KEY_LAST_SHOWN, System.currentTimeMillis()).apply();
    }
}
