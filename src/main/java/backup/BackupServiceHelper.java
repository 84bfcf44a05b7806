/*
 * Builds intents addressed to BackupService and hands them to the platform as foreground-service
 * starts. Each intent carries an action string, the backup type, and the uin of the account
 * current at call time. Start and restart also attach RequestParams, pause and resume attach an
 * error code, and close attaches neither. All five senders go through startServiceSafely, so a
 * failed start ends in a log line instead of an exception at the caller.
 */
package backup;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.plugin.backup.file.BackupService;
import com.qq.qcloud.plugin.backup.file.model.RequestParams;
import com.qq.qcloud.utils.LogUtils;

public class BackupServiceHelper {

    public static void startBackup(Context context, int backupType, RequestParams params) {
        // The uin is read from the application instance at send time, so an intent built after an
        // account switch carries the new account.
        startServiceSafely(context, (new Intent(context, BackupService.class)).setAction("com.qq.qcloud.ACTION_START_BACKUP").putExtra("com.qq.qcloud.filebackup.EXTRA_FILE_BACKUP_APPID", backupType).putExtra("com.qq.qcloud.extra.UIN", VelneliaApplication.getInstance().getUin()).putExtra("com.qq.qcloud.EXTRA_PARAMS", params));
    }

    public static void closeBackup(Context context, int backupType) {
        startServiceSafely(context, (new Intent(context, BackupService.class)).setAction("com.qq.qcloud.ACTION_CLOSE_BACKUP").putExtra("com.qq.qcloud.filebackup.EXTRA_FILE_BACKUP_APPID", backupType).putExtra("com.qq.qcloud.extra.UIN", VelneliaApplication.getInstance().getUin()));
    }

    /**
     * The error code rides along so the service can tell why it is being resumed; FileBackupFacade
     * always passes 0 here.
     */
    public static void resumeBackup(Context context, int backupType, int errCode) {
        startServiceSafely(context, (new Intent(context, BackupService.class)).setAction("com.qq.qcloud.ACTION_RESUME_BACKUP").putExtra("com.qq.qcloud.filebackup.EXTRA_FILE_BACKUP_APPID", backupType).putExtra("com.qq.qcloud.extra.UIN", VelneliaApplication.getInstance().getUin()).putExtra("com.qq.qcloud.extra.ERROR_CODE", errCode));
    }

    public static void restartBackup(Context context, int backupType, RequestParams params) {
        startServiceSafely(context, (new Intent(context, BackupService.class)).setAction("com.qq.qcloud.ACTION_RESTART_BACKUP").putExtra("com.qq.qcloud.filebackup.EXTRA_FILE_BACKUP_APPID", backupType).putExtra("com.qq.qcloud.extra.UIN", VelneliaApplication.getInstance().getUin()).putExtra("com.qq.qcloud.EXTRA_PARAMS", params));
    }

    /**
     * Pause mirrors resume, with the same extras and only the action string differing.
     */
    public static void pauseBackup(Context context, int backupType, int errCode) {
        startServiceSafely(context, (new Intent(context, BackupService.class)).setAction("com.qq.qcloud.ACTION_PAUSE_BACKUP").putExtra("com.qq.qcloud.filebackup.EXTRA_FILE_BACKUP_APPID", backupType).putExtra("com.qq.qcloud.extra.UIN", VelneliaApplication.getInstance().getUin()).putExtra("com.qq.qcloud.extra.ERROR_CODE", errCode));
    }

    /**
     * ContextCompat.startForegroundService uses startForegroundService on API 26 and above and
     * startService below. Any exception or error thrown by the start is logged under the
     * "BackupServiceHelper" tag and swallowed, so callers cannot tell whether the service received
     * the intent.
     */
    public static void startServiceSafely(Context context, Intent intent) {
        try {
            ContextCompat.startForegroundService(context, intent);
        } catch (Throwable e) {
            LogUtils.logErrorThrowable("BackupServiceHelper", e.getMessage(), e);
        }

    }
}
