/*
 * Persists the red point visibility flag as a boolean in the application's upgrade options
 * preferences.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.qq.qcloud.VelneliaApplication;

/**
 * 是否显示小红点
 *
 */
public class RedPointSettingStore implements ObjectSaver<Boolean> {
    public final SharedPreferences prefs;

    public RedPointSettingStore(Context context) {
        prefs = VelneliaApplication.getInstance().getUpgradeOptions();
    }

    @Override
    public void save(Boolean shouldShow) {
        SharedPreferences.Editor editor = prefs.edit();
        // A null argument throws a NullPointerException when it is unboxed here.
        editor.putBoolean("red_point_setting_should_show", shouldShow);
        // commit writes synchronously, so the flag is on disk when save returns.
        editor.commit();
    }
}
