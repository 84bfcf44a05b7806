/*
 * Builds intents for the album backup service and sends each one as a foreground-service start.
 * Every action method targets BackupService, sets one action string, adds the current user's uin
 * from the application singleton, and then adds either the request params or an error code. All of
 * them go through startService, which logs and swallows any failure.
 */
package album.backup;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.plugin.backup.album.BackupService;
import com.qq.qcloud.plugin.backup.album.model.RequestParams;
import com.qq.qcloud.utils.LogUtils;

public class BackupServiceHelper {
    /**
     * The params are attached as a single extra, so RequestParams must be storable in an Intent
     * extra.
     */
    public static void start(Context context, RequestParams params){
        startService(context, new Intent(context, BackupService.class)
                .setAction("com.qq.qcloud.ACTION_START_BACKUP")
                .putExtra("com.qq.qcloud.extra.UIN", VelneliaApplication.getInstance().getUin())
                .putExtra("com.qq.qcloud.EXTRA_PARAMS", params));
    }

    /**
     * Close carries only the action and the uin, with no params or error code.
     */
    public static void close(Context context){
        startService(context, new Intent(context, BackupService.class)
                .setAction("com.qq.qcloud.ACTION_CLOSE_BACKUP")
                .putExtra("com.qq.qcloud.extra.UIN", VelneliaApplication.getInstance().getUin()));
    }

    /**
     * The error code travels as the reason for resuming; pause below sends the same extra under
     * its own action.
     */
    public static void resume(Context context, int errorCode){
        startService(context, new Intent(context, BackupService.class)
                .setAction("com.qq.qcloud.ACTION_RESUME_BACKUP")
                .putExtra("com.qq.qcloud.extra.UIN", VelneliaApplication.getInstance().getUin())
                .putExtra("com.qq.qcloud.extra.ERROR_CODE", errorCode));
    }
    public static void pause(Context context, int errorCode){
        startService(context, new Intent(context, BackupService.class)
                .setAction("com.qq.qcloud.ACTION_PAUSE_BACKUP")
                .putExtra("com.qq.qcloud.extra.UIN", VelneliaApplication.getInstance().getUin())
                .putExtra("com.qq.qcloud.extra.ERROR_CODE", errorCode));
    }
    /**
     * Carries new params to the running service under a separate action from start and restart.
     */
    public static void changeCondition(Context context, RequestParams params){
        startService(context, new Intent(context, BackupService.class)
                .setAction("com.qq.qcloud.ACTION_CHANGE_CONDITION")
                .putExtra("com.qq.qcloud.extra.UIN", VelneliaApplication.getInstance().getUin())
                .putExtra("com.qq.qcloud.EXTRA_PARAMS", params));
    }
    public static void restart(Context context, RequestParams params) {
        startService(context, new Intent(context, BackupService.class)
                .setAction("com.qq.qcloud.ACTION_RESTART_BACKUP")
                .putExtra("com.qq.qcloud.extra.UIN", VelneliaApplication.getInstance().getUin())
                .putExtra("com.qq.qcloud.EXTRA_PARAMS", params));
    }
    
    /**
     * Any Throwable from the start is logged and dropped, so callers get no sign that the service
     * did not start.
     */
    public static void startService(Context context, Intent intent) {
        try {
            ContextCompat.startForegroundService(context, intent);
        } catch (Throwable e) {
            LogUtils.logErrorThrowable("BackupServiceHelper", e.getMessage(), e);
        }
    }
}
