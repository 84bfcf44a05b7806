/*
 * Keeps the installed version name in the main preferences and detects a fresh install or an
 * update by comparing it with the running version.
 */
package com.qq.qcloud.helper;

import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.DeviceUtils2;
import com.qq.qcloud.utils.LogUtils;

public class VersionChecker {

    public static String getCurrentVersion() {
        return VelneliaApplication.getInstance().getMainPref().getString("current_velnelia_version", "");
    }

    public static void setCurrentVersion(String version) {
        // commit writes synchronously, so the value is stored when the method returns.
        VelneliaApplication.getInstance().getMainPref().edit().putString("current_velnelia_version", version).commit();
    }

    public static void setLastVersion(String version) {
        VelneliaApplication.getInstance().getMainPref().edit().putString("last_velnelia_version", version).commit();
    }

    public void checkVersion() {
		String curVersion = getCurrentVersion();
		final String newVersion = DeviceUtils2.getVersionName();
		// An empty stored value, which is also the default for a missing key, means no version was
		// recorded. Only the current version is saved, and no last version.
		if (TextUtils.isEmpty(curVersion)) {
			LogUtils.logInfo("VersionChecker", "new install, current version:" + newVersion);
			setCurrentVersion(newVersion);
		} else {
			// When the versions match, nothing is written.
			if (!curVersion.equals(newVersion)) {
				LogUtils.logInfo("VersionChecker", "update install, old version:" + curVersion + " current version:"
						+ newVersion);
				// 更新了,把上个版本号存起来
				setLastVersion(curVersion);
				setCurrentVersion(newVersion);
			}
		}
	}
}
