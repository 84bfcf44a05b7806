/*
 * Two static helpers that act on the current account's uin. One deletes that account's data
 * through RecentDBHelper; the other stops secret sync, clears the account's secret data and marks
 * secret disk sync as not finished.
 */
package app.cache;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.provider.secret.SecretProviderHelper;
import com.qq.qcloud.utils.PreferenceUtil;

import app.data.RecentDBHelper;
import app.database.SecretSyncManager;

public class CloudSessionUtil {
    public static void refreshCloudData() {
        VelneliaApplication application = VelneliaApplication.getInstance();
        long uin = application.getUin();
        RecentDBHelper dbHelper = new RecentDBHelper();
        dbHelper.deleteUinData(uin);
    }

    public static void clearUserData() {
        VelneliaApplication application = VelneliaApplication.getInstance();
        // Sync is stopped before the secret data for this uin is cleared and the finished flag is
        // reset to false.
        SecretSyncManager.getInstance().stop();
        long uin = application.getUin();

        new SecretProviderHelper().clearAllSecretData(uin);
        PreferenceUtil.setSecretDiskSyncFinished(false);
    }
}
