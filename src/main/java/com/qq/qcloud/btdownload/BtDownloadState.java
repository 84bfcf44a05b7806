/*
 * Holds process-wide static state for the download feature. It keeps a try counter read from
 * preferences when the class loads, and success and fail tallies that BtTaskDbHelper.saveTasks
 * recomputes. It also keeps a default folder id that UrlAddFragment reads, and an enable flag
 * parsed lazily from cloud config.
 */
package com.qq.qcloud.btdownload;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.PreferenceUtil;

public class BtDownloadState {
    public static int tryCount = PreferenceUtil.getBtdownloadCoupCount();
    public static int successCount = 0;
    public static int failCount = 0;
    public static long defaultDirId = 0;
    /**
     * A value of -1 means the config has not been read yet; after the first check this holds the
     * parsed value for the life of the process.
     */
    public static int odDownloadEnabledCache = -1;

    public static void resetCounters() {
        successCount = 0;
        failCount = 0;
        defaultDirId = 0;
    }

    public static boolean isEnabled() {
        return isOdDownloadEnabled();
    }

    public static boolean isOdDownloadEnabled() {
        if (VelneliaApplication.getInstance().isTeamMode()) {
            return false;
        }
        // Team mode returns false before the cache is touched. A config value that fails to parse,
        // such as "yes", caches 1 and enables the feature. Any other number, such as 0 or 2, makes
        // the check below return false.
        if (odDownloadEnabledCache == -1) {
            try {
                int enable = Integer.parseInt(VelneliaApplication.getInstance().getCloudConfig()
                        .getConfigString("OdDownload_enable", "1"));
                odDownloadEnabledCache = enable;
            } catch (Exception e) {
                odDownloadEnabledCache = 1;
            }
        }
        if (odDownloadEnabledCache == 1) {
            return true;
        }
        return false;
    }
}
