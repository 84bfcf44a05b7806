/*
 * Holds per-process safe-mode values in SharedPreferences and discards them whenever the qua value
 * from AdReportManager changes. The static initializer opens the preferences file named after the
 * current process and keeps one shared editor. Getters read applied values, while put and clear
 * only stage changes on that editor, which the caller must apply or commit.
 */
package app.safemode;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.base.util.ProcessUtils;

public class SafeModePrefs {


    /**
     * Computed when the class loads, so AdReportManager must already supply a usable context by
     * then.
     */
    public static final String prefsName = "safe_mode_" + ProcessUtils.myProcessName(AdReportManager.getContext());

    public static SharedPreferences prefs = null;
    public static SharedPreferences.Editor editor = null;

    static {
        prefs = AdReportManager.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        editor = prefs.edit();

        try {
            // 检查依赖 qua 是否变化
            String qua = AdReportManager.getQua(AdReportManager.getContext());
            String cachedQua = getString("qua", "");
            // Everything is cleared when no qua was stored or the current one differs; a null
            // current qua clears only when none was stored.
            if (TextUtils.isEmpty(cachedQua)) {
                Logger2.log(8, prefsName, "no qua , clear prefs", null);
                clearAll();
            } else {
                if (qua != null && !qua.equals(cachedQua)) {
                    Logger2.log(8, prefsName, " qua not match, clear prefs", null);
                    clearAll();
                }
            }

            Logger2.log(8, prefsName, "valid prefs loaded", null);
            // An editor's clear runs before its puts whatever the call order, so this apply both
            // wipes old keys and keeps the new qua.
            putString("qua", qua).apply();
        } catch (Exception e) {
            Log.d(prefsName, e.getMessage(), e);
        }
    }

    public static SharedPreferences.Editor clearAll() {
        return editor.clear();
    }

    public static boolean getBoolean(String name, boolean def) {
        return prefs.getBoolean(name, def);
    }

    public static String getString(String name, String def) {
        return prefs.getString(name, def);
    }

    public static SharedPreferences.Editor putBoolean(String name, boolean value) {
        return editor.putBoolean(name, value);
    }

    public static SharedPreferences.Editor putString(String name, String value) {
        return editor.putString(name, value);
    }

    public static void resetPrefs() {
        clearAll();
        // Same wipe-and-restamp as the static initializer, done unconditionally.
        putString("qua", AdReportManager.getQua(AdReportManager.getContext())).apply();
    }
}
