/*
 * Runs a bound foreground service that keeps a custom transfer notification on screen while
 * clients stay bound, and lets the user pause or resume uploads, downloads and album backup from
 * that notification. Binding calls initService, which gets the upload and download manager
 * instances and the album backup task, builds the notification once and registers a receiver for
 * three button actions; the built notification is then handed to startForeground. A tap on the
 * button arrives as a broadcast, drives the managers, and swaps the button's icon and broadcast
 * through showStartState or showPauseState, with currentAction remembering which state is shown.
 * Unbinding removes the notification and unregisters the receiver.
 */
package com.qq.qcloud.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.provider.Settings;
import androidx.core.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.VelneliaRootActivity;
import com.qq.qcloud.plugin.backup.album.AlbumBackupTask;
import com.qq.qcloud.utils.LogUtil;
import com.tencent.base.os.Device;
import com.tencent.weiyun.lite.download.DownloadManager;
import com.tencent.weiyun.lite.download.DownloadStatus;
import com.tencent.weiyun.lite.upload.UploadManager;
import com.tencent.weiyun.lite.upload.UploadStatus;

public class TransferForegroundService extends Service {
    /**
     * Returned from every onBind; it declares no methods, so binding only keeps the service and
     * its foreground notification alive until clients unbind.
     */
    private ServiceBinder binder = new ServiceBinder();
    private NotificationManager notificationManager;
    /**
     * Built once by buildNotification and reused for every notify call under id 2007; its content
     * is notificationViews, so changing those views and notifying again updates what is shown.
     */
    private Notification notification;
    private RemoteViews notificationViews;
    private UploadManager uploadManager;
    private DownloadManager downloadManager;
    /**
     * Stays null when the application has no player instance; the backup checks then treat backup
     * as disabled and idle.
     */
    private AlbumBackupTask albumBackup;
    private TransferActionReceiver actionReceiver;
    /**
     * Last button state shown, one of the START or PAUSE action strings, or null before the first
     * tap; the show methods compare against it to skip redundant view updates.
     */
    private String currentAction;

    @Override
    public IBinder onBind(Intent intent) {
        // initService must run before startForeground because it creates the notification passed
        // there; 2007 is the same id every later notify uses, so updates replace the foreground
        // notification in place.
        initService();
        startForeground(2007, notification);
        return binder;
    }

    private void initService() {
        uploadManager = UploadManager.getInstance();
        downloadManager = DownloadManager.getInstance();
        // A null player instance leaves albumBackup unchanged.
        if (VelneliaApplication.getInstance().getPlayerInstance() != null) {
            albumBackup = VelneliaApplication.getInstance().getPlayerInstance().getAlbumBackupTask();
        }
        // These null guards keep repeated binds from rebuilding the views or registering a second
        // receiver.
        if (notification == null) {
            buildNotification();
        }

        if (actionReceiver == null) {
            actionReceiver = new TransferActionReceiver();
            // The filter lists exactly the three action strings that the notification's operation
            // button broadcasts.
            IntentFilter intentFilter = new IntentFilter("transfer_foreground_service_START");
            intentFilter.addAction("transfer_foreground_service_PAUSE");
            intentFilter.addAction("transfer_foreground_service_FORCE_START");
            registerReceiver(actionReceiver, intentFilter);
        }
    }

    /**
     * Shows the pause icon, whose tap broadcasts PAUSE. If PAUSE is already current it only posts
     * the notification again; otherwise it restores the progress bar and content text that
     * updateActionButton hides while waiting for Wi-Fi, hides the sub text and rebinds the button.
     */
    private void showPauseState() {
        if ("transfer_foreground_service_PAUSE".equals(currentAction)) {
            try {
                // notify failures are logged and swallowed so a notification error cannot escape
                // the receiver callback.
                notificationManager.notify(2007, notification);
            } catch (Exception e) {
                LogUtil.error("TransferForegroundService", e.getMessage(), e);
            }
        } else {
            currentAction = "transfer_foreground_service_PAUSE";
            Intent intent = new Intent("transfer_foreground_service_PAUSE");

            // 设置notification进度条
            notificationViews.setViewVisibility(R.id.progressbar_notification, View.VISIBLE);
            notificationViews.setViewVisibility(R.id.content_notification, View.VISIBLE);
            notificationViews.setViewVisibility(R.id.sub_text, View.GONE);
            // PendingIntents with different actions stay distinct even with the same request code,
            // so FLAG_UPDATE_CURRENT here does not replace the START or FORCE_START intents.
            notificationViews.setOnClickPendingIntent(R.id.transfer_operation_layout,
                    PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            notificationViews.setImageViewResource(R.id.transfer_operation, R.drawable.notification_pause_selector);

            try {
                notificationManager.notify(2007, notification);
            } catch (Exception e) {
                LogUtil.error("TransferForegroundService", e.getMessage(), e);
            }
        }
    }

    /**
     * Mirror of showPauseState for the start icon, whose tap broadcasts START; unlike it, this
     * does nothing at all when START is already current.
     */
    private void showStartState() {
        if (!"transfer_foreground_service_START".equals(currentAction)) {
            currentAction = "transfer_foreground_service_START";
            Intent intent = new Intent("transfer_foreground_service_START");
            notificationViews.setViewVisibility(R.id.progressbar_notification, View.VISIBLE);
            notificationViews.setViewVisibility(R.id.content_notification, View.VISIBLE);
            notificationViews.setViewVisibility(R.id.sub_text, View.GONE);
            notificationViews.setOnClickPendingIntent(R.id.transfer_operation_layout,
                    PendingIntent.getBroadcast(this, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            notificationViews.setImageViewResource(R.id.transfer_operation, R.drawable.notification_start_selector);
            try {
                notificationManager.notify(2007, notification);
            } catch (Exception e) {
                LogUtil.error("TransferForegroundService", e.getMessage(), e);
            }
        }
    }

    /**构建本地的通知消息
     */
    private void buildNotification(){
        // Called only from initService while notification is null; notification id 2003 is
        // cancelled before the 2007 notification is posted.
        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(2003);
        LogUtil.info("TransferForegroundService", "default sound uri:" + Settings.System.DEFAULT_NOTIFICATION_URI.toString());

        notificationViews = new RemoteViews(this.getPackageName(), R.layout.notification_transfer);
        // The initial text shows 0/0 and the bar sits at 0 of 100 with indeterminate mode off.
        notificationViews.setTextViewText(R.id.content_notification,
                this.getString(R.string.current_transfer_progress, "0/" + "0"));
        notificationViews.setProgressBar(R.id.progressbar_notification, 100, 0, false);
        notificationViews.setImageViewResource(R.id.close_notification, R.drawable.notification_close_selector);
        // The button state is chosen once here from the current transfer state; later changes come
        // only through the receiver and the show methods.
        updateActionButton();

        Intent intent = new Intent("close_transfer_notification");
        notificationViews.setOnClickPendingIntent(R.id.close_notification_layout,
                PendingIntent.getBroadcast(this, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        // Tapping the body opens the root activity with target 12 and skips the splash;
        // FLAG_CANCEL_CURRENT drops any older PendingIntent with request code 2008 so the new
        // extras are used.
        Intent showActivity = new Intent(getApplicationContext(), VelneliaRootActivity.class);
        showActivity.putExtra("key_target_activity", 12);
        showActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        showActivity.putExtra("skip_splash", true);
        showActivity.putExtra("cancel_hide_notification", true);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                2008, showActivity,
                PendingIntent.FLAG_CANCEL_CURRENT);
        notificationViews.setOnClickPendingIntent(R.id.notification_transfer_layout, pendingIntent);
        // The whole layout comes from setContent, and only lights are taken from the defaults.
        notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.icon_notification)
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setContent(notificationViews)
                .build();
        try {
            notificationManager.notify(2007, notification);
        } catch (Exception e) {
            LogUtil.error("TransferForegroundService", e.getMessage(), e);
        }

    }



    /**
     * Chooses one of three button states in this order: waiting for Wi-Fi shows the start icon
     * bound to FORCE_START, hides the progress bar and shows the waiting text and sub text;
     * running transfers get the pause icon bound to PAUSE; anything else gets the start icon bound
     * to START. currentAction is left null, so the first tap always runs the full view update in a
     * show method.
     */
    private void updateActionButton() {
        if (isWaitingForWifi()) {
            notificationViews.setImageViewResource(R.id.transfer_operation,
                    R.drawable.notification_start_selector);
            Intent intent = new Intent("transfer_foreground_service_FORCE_START");

            notificationViews.setViewVisibility(R.id.progressbar_notification, View.GONE);
            notificationViews.setViewVisibility(R.id.sub_text, View.VISIBLE);
            notificationViews.setTextViewText(R.id.content_notification,
                    this.getString(R.string.upload_waiting_wifi));
            notificationViews.setTextViewText(R.id.sub_text,
                    this.getString(R.string.transfer_net_type_not_match_tips));
            notificationViews.setOnClickPendingIntent(R.id.transfer_operation_layout,
                    PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        } else {
            if (isTransferring()) {
                notificationViews.setImageViewResource(R.id.transfer_operation,
                        R.drawable.notification_pause_selector);
                Intent intent = new Intent("transfer_foreground_service_PAUSE");
                notificationViews.setOnClickPendingIntent(R.id.transfer_operation_layout,
                        PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            } else {
                notificationViews.setImageViewResource(R.id.transfer_operation,
                        R.drawable.notification_start_selector);
                Intent intent = new Intent("transfer_foreground_service_START");
                notificationViews.setOnClickPendingIntent(R.id.transfer_operation_layout,
                        PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            }
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Passing true also removes the 2007 notification from the status bar.
        stopForeground(true);
        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
        }
        return super.onUnbind(intent);
    }

    class ServiceBinder extends Binder {

    }

    /**
     * True when either manager has running tasks, or when album backup is enabled, not idle, and
     * in state 4.
     */
    private boolean isTransferring() {
        boolean isTransfer = downloadManager.hasRunningTasks() || uploadManager.hasRunningTasks();
        if (albumBackup != null) {
            int status = albumBackup.getState();
            if (hasAlbumBackup() && !isAlbumBackupIdle()) {
                isTransfer = isTransfer || (status == 4);
            }
        }


        return isTransfer;
    }

    private boolean isWaitingForWifi() {
        // Reports waiting only on an available non-Wi-Fi network with nothing running. With queued
        // uploads or downloads it is true unless an enabled, busy album backup is in a state other
        // than 7; with none queued it is true only when that backup is in state 7 and still has
        // pending photos or videos. Example: mobile data, 3 queued uploads and backup disabled
        // gives true.
        if (Device.Network.isAvailable() && !Device.Network.isWifi() && !isTransferring()) {
            DownloadStatus downStatus = downloadManager.getStatus();
            UploadStatus uploadStatus = uploadManager.getStatus();
            int waitNum = (downStatus.waitingCount + uploadStatus.waitingCount);
            if (waitNum != 0) {
                if (albumBackup != null && (hasAlbumBackup() && !albumBackup.isIdle())) {
                    // !(state != 7) is the same test as state == 7.
                    return !(albumBackup.getState() != 7);
                }
                return true;
            }else {
                if (albumBackup != null && (hasAlbumBackup() && !albumBackup.isIdle())) {
                    return  (albumBackup.getState() == 7)
                            && (albumBackup.hasPendingPhotos() || albumBackup.hasPendingVideos());
                }
            }
        }
        return false;
    }

    /**是否有自动上传任务。
     * @return true表示自动上传任务存在；false表示不存在
     */
    public boolean hasAlbumBackup() {
        return albumBackup == null ? false : albumBackup.isEnabled();
    }

    /**自动上传是否处于空闲状态。
     * @return true表示空闲状态；false表示正在备份状态
     */
    public boolean isAlbumBackupIdle() {
        return albumBackup == null ? true : albumBackup.isIdle();
    }


    /**
     * Each action first drives the managers, then flips the button to the opposite action: after
     * PAUSE the button offers START, after START or FORCE_START it offers PAUSE.
     */
    class TransferActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("transfer_foreground_service_PAUSE".equals(intent.getAction())) {
                pauseTransfers();
                showStartState();
            } else if ("transfer_foreground_service_START".equals(intent.getAction())) {
                setTransferPaused(false);
                showPauseState();
            } else if ("transfer_foreground_service_FORCE_START".equals(intent.getAction())) {
                // START passes false and FORCE_START passes true; that flag reaches both startAll
                // calls and both arguments of the backup's start.
                setTransferPaused(true);
                showPauseState();
            }

        }
    }

    /**
     * Resumes album backup when it is enabled, then all uploads and downloads, handing isForced to
     * each.
     */
    private void setTransferPaused(boolean isForced) {
        if (hasAlbumBackup() && albumBackup != null) {
            albumBackup.start(isForced, isForced);
        }
        uploadManager.startAll(isForced);
        downloadManager.startAll(isForced);
    }

    /**
     * Pauses the same three sources, in the same order that setTransferPaused starts them.
     */
    private void pauseTransfers() {
        if (hasAlbumBackup() && albumBackup != null) {
            albumBackup.pause();
        }
        uploadManager.pauseAll();
        downloadManager.pauseAll();
    }
}
