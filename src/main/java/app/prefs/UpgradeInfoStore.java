/*
 * Stores and restores an UpgradeInfo field by field in the application's upgrade version
 * preferences. Every key passes through prefixKey, so save and load see each other's data only
 * while the application's key prefix stays the same. Absent keys load as empty strings, 0 or
 * false.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.qq.qcloud.VelneliaApplication;

import upgrade.UpgradeInfo;

/**
 * 升级包信息的存取
 */
public class UpgradeInfoStore implements ObjectSaver<UpgradeInfo> {

    public final SharedPreferences prefs;

    public UpgradeInfoStore(Context context) {
        prefs = VelneliaApplication.getInstance().getUpgradeVersion();
    }

    /**
     * The prefix is fetched on every call, so a changed prefix sends later reads and writes to
     * different keys.
     */
    public static String prefixKey(String key) {
        return VelneliaApplication.getInstance().getKeyPrefix() + key;
    }

    public UpgradeInfo load() {
        UpgradeInfo info = new UpgradeInfo();

        info.downloadUrl = prefs.getString(prefixKey("download_url"), "");
        info.versionCode = prefs.getInt(prefixKey("version_code"), 0);
        info.versionName = prefs.getString(prefixKey("version_name"), "");
        info.forceUpgrade = prefs.getBoolean(prefixKey("force_upgrade"), false);
        info.fileSize = prefs.getLong(prefixKey("file_size"), 0L);
        info.fileName = prefs.getString(prefixKey("file_name"), "");
        info.fileMd5 = prefs.getString(prefixKey("file_md5"), "");
        info.whatsNew = prefs.getString(prefixKey("whats_new"), "");

        return info;
    }

    /**
     * Save upgrade info.
     *
     * @param info upgrade info
     */
    @Override
    public void save(UpgradeInfo info) {
        SharedPreferences.Editor editor = prefs.edit();

        // A null string value removes the key, and load then turns it back into an empty string.
        editor.putString(prefixKey("download_url"), info.downloadUrl);
        editor.putInt(prefixKey("version_code"), info.versionCode);
        editor.putString(prefixKey("version_name"), info.versionName);
        editor.putBoolean(prefixKey("force_upgrade"), info.forceUpgrade);
        editor.putLong(prefixKey("file_size"), info.fileSize);
        editor.putString(prefixKey("file_name"), info.fileName);
        editor.putString(prefixKey("file_md5"), info.fileMd5);
        editor.putString(prefixKey("whats_new"), info.whatsNew);
        // apply writes to disk asynchronously, so save may return before the data is stored,
        // though later load calls on this prefs object see the new values at once.
        editor.apply();
    }
}
