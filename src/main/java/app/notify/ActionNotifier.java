/*
 * Posts and manages the app's system notifications: a promotional activity notice fetched by the
 * notify puller, album backup reminders, a delayed backup-finished notice, and link and push
 * notices, plus static builders for ongoing upload and backup notices that callers post
 * themselves. The constructor hooks a timer tick that, at most every five minutes, leads to a
 * notification pull limited to once per 30 minutes. It also follows plugin type 1 starting and
 * stopping. While that plugin is followed, backupTask is set and backup status events reach
 * updateBackupNotification. Every notice posted here goes through postNotification, which creates
 * the channels on demand and drops the notice during night time.
 */
package app.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.PushIntentFactory;
import com.qq.qcloud.activity.VelneliaRootActivity;
import com.qq.qcloud.channel.ClearPushReceiver;
import com.qq.qcloud.channel.PushChannel;
import com.qq.qcloud.meta.config.UserConfig;
import com.qq.qcloud.notify.ActivityData;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.AssertUtil;
import com.qq.qcloud.utils.DateUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.WeakHandler;

import backup.progress.PicBackupProgress;
import backup.progress.FileBackupProgress;

import app.channel.SelectorProxy;

import app.event.EventDispatcher;

import app.openin.OpenInHelper;

import app.plugin.DefaultPluginFactory;
import app.plugin.PluginStateListener;

import java.util.ArrayList;
import java.util.List;

import album.backup.AlbumBackupFacade;
import album.backup.AlbumBackupPlugin;
import album.backup.AlbumBackupPluginContext;

import vapor.event.EventMode;
import vapor.event.Subscribe;

import app.image4.ImageUtils;

public class ActionNotifier implements NotifyPuller.NotifyListener {
    /**
     * Set before the three channels are created, so createChannels does its work at most once per
     * process; volatile so every thread sees the flag.
     */
    public static volatile boolean channelCreated;
    /**
     * Starts at construction time, so the first five-minute gate on a tick passes no sooner than
     * five minutes after the notifier is built.
     */
    public long lastReportTime = System.currentTimeMillis(); // 入口统计上报时间（5分钟）
    public SelectorProxy.TimeListener timerListener;

    /**
     * Holds the notifier weakly. For message what 1 it takes the Notification from msg.obj,
     * replaces its content intent with one wrapping an empty Intent, and posts it as ID 2003;
     * updateBackupNotification queues that message ten minutes ahead.
     */
    public static class ActionHandler extends WeakHandler<ActionNotifier> {
        public ActionHandler(ActionNotifier outerClass) {
            super(outerClass);
        }

        @Override
        public void handleMessage(ActionNotifier outerClass, Message msg) {
            // Only what 1 is ever queued on this handler; any other message is ignored.
            if (msg.what != 1) {
                return;
            }
            Notification notification = (Notification) msg.obj;
            Intent intent = new Intent();
            PendingIntent pendingIntent = PendingIntent.getActivity(VelneliaApplication.getInstance(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notification.contentIntent = pendingIntent;
            ActionNotifier.postNotification(2003, notification);
        }
    }

    /**
     * Created in the constructor. updateBackupNotification calls removeMessages(1) before queuing,
     * so at most one delayed finished notice waits here.
     */
    public ActionHandler handler;
    /**
     * Reacts only to plugin type 1, the same id that onPluginEnabled passes to getPlugin and casts
     * to AlbumBackupPlugin; other plugin types are logged and ignored.
     */
    public PluginStateListener pluginListener = new PluginStateListener()
    {
        @Override
        public void onPluginStarted(int pluginType)
        {
            LogUtils.logInfo(TAG, "onPluginStart pluginType:" + pluginType);
            if (pluginType == 1)
            {
                onPluginEnabled();
            }
        }

        @Override
        public void onPluginStopped(int pluginType)
        {
            LogUtils.logInfo(TAG, "onPluginStop pluginType:" + pluginType);
            if (pluginType == 1)
            {
                onPluginDisabled();
            }
        }
    };

    private static final String TAG = "ActionNotify";

    public ActionNotifier() {
        // Stamping the pull time now holds off the first pull. For example, with ticks passing the
        // five-minute gate at about 5, 10 and 15 minutes, nothing is pulled until the first gate
        // that passes at or after 30 minutes.
        PreferenceUtil.setLastActionPullTime(System.currentTimeMillis());
        handler = new ActionHandler(this);
        timerListener = new SelectorProxy.TimeListener() {
            @Override
            public void onTick(long now) {
                // 每5分钟检查一次
                if (now - lastReportTime > 300000L) {
                    // The timestamp moves before the foreground and login checks, so a skipped
                    // check still waits a full five minutes before the next try.
                    lastReportTime = now;
                    if (AssertUtil.isAppOnForeground()) {
                        LogUtils.logDebug(TAG, "app is running on foreground, need not to notify incoming msg.");
                        return;
                    }
                    if (!VelneliaApplication.getInstance().isLoggedIn()) {
                        LogUtils.logWarn(TAG, "report timer, not login, no need to notify");
                        return;
                    }
                    scheduleBackupCheck();
                }
            }
        };
        // Both registrations happen here and nothing in this class removes them, so the notifier
        // stays subscribed for as long as these managers keep it.
        SelectorProxy.getInstance().addTimeListener(timerListener);
        ((DefaultPluginFactory) VelneliaApplication.getInstance().getFeatureManager()).addListener(1, pluginListener);
    }

    @Override
    public void onBell(boolean success) {
        // not support bell notification.
    }

    @Override
    public void onVelraTo(boolean success) {
        // not support yellow bar.
    }

    @Override
    public void onAd(boolean success) {
        // not support ad notification.
    }

    @Override
    public void onActivity(boolean success) {
        // The puller calls this when a pull ends. Removing the listener first drops the
        // registration added by scheduleBackupCheck even when the pull failed, so each pull
        // produces one callback.
        LogUtils.logDebug(TAG, "onPullActivityFinish:" + success);

        VelneliaApplication.getInstance().getNotifyPuller().removeListener(this);
        if (!success) {
            return;
        }

        long activityId = NotifyManager.getActivityId();
        // An id of 0 means no activity is stored.
        if (activityId == 0) {
            LogUtils.logDebug(TAG, "there is no action to show!");
            return;
        }

        ActivityData data = NotifyManager.loadActivityData(activityId);
        UserConfig.UserInfo info = VelneliaApplication.getInstance().getUserInfo();
        if (null == info) {
            LogUtils.logInfo(TAG, "user info is null.");
            return;
        }

        // Expiry is judged against the server time from the user info, not the device clock, so a
        // wrong phone clock does not change the result.
        if (null == data || data.checkExpired(info.getServerTime())) {
            LogUtils.logDebug(TAG, "data is null or expired.");
            return;
        }

        ReportDispatcher.reportById(37005);
        showActionNotification(data);
    }

    /**
     * Starts a pull when no pull time is recorded (-1) or at least 1,800,000 ms have passed. For
     * example, a pull 20 minutes ago gives 1,200,000 ms and nothing happens. The time is stamped
     * before pulling, so later ticks inside the window skip even if this pull is still running.
     * The listener is added just before the pull so that onActivity receives its result.
     */
    public final void scheduleBackupCheck() {
        long lastPull = PreferenceUtil.getLastActionPullTime();
        long now = System.currentTimeMillis();
        // 重复拉取间隔大于30分钟.
        if (lastPull == -1 || now - lastPull >= 30 * 60 * 1000) {
            PreferenceUtil.setLastActionPullTime(now);

            VelneliaApplication.getInstance().getNotifyPuller().addListener(this);
            VelneliaApplication.getInstance().getNotifyPuller().pullNotifications();
        }
    }


    /**
     * Catches up with an album backup plugin that was started before this notifier listened for
     * it; nothing happens when the plugin is already followed.
     */
    public void start() {
        // onPluginEnabled leaves backupTask null when the plugin has no context yet, so a later
        // call to start tries again.
        if (backupTask == null) {
            onPluginEnabled();
        }
    }

    // 启用备份插件
    public void onPluginEnabled() {
        // getPlugin(1) must return an AlbumBackupPlugin or the cast throws. A null info means
        // there is no plugin context, and nothing is set or registered.
        AlbumBackupPluginContext pluginContext = (AlbumBackupPluginContext) ((AlbumBackupPlugin) VelneliaApplication.getInstance().getFeatureManager().getPlugin(1)).getInfo();
        if (null == pluginContext) {
            return;
        }
        backupTask = pluginContext.getFacade();
        // backupTask is set before registering, so any event delivered after registration finds
        // the facade in place.
        EventDispatcher.getInstance().register(this);
    }

    public void onPluginDisabled() {
        // The null check makes repeated stop calls harmless: only the first one cancels the ID
        // 2003 notice and unregisters from events.
        if (null == backupTask) {
            return;
        }
        backupTask = null;
        hideForegroundBackupNotification();
        clearPendingActions();
        EventDispatcher.getInstance().unregister(this);
    }

    /**
     * Driven by each backup status event with the previous state, the new state and an error code.
     * With no facade or no active backup, it cancels the ID 2003 notice and stops. Entering state
     * 4 also cancels it. Leaving state 4 into state 7 reports 37006 when errorCode is 2. Leaving
     * state 4 into state 8 reports 37002 and queues a finished notice.
     */
    public final void updateBackupNotification(int oldState, int newState, int errorCode) {
        // 没有正在进行的备份, 清空所有状态
        if (null == backupTask || !backupTask.isBackupActive()) {
            hideForegroundBackupNotification();
            clearPendingActions();
            return;
        }

        Context appContext = VelneliaApplication.getInstance();
        if (newState == 4) {
            hideForegroundBackupNotification();
            LogUtils.logInfo(TAG, "showAlbumBackupNotification");
        } else {
            // Only transitions out of state 4 do anything here; a change between two other states
            // leaves the notifications alone.
            if (oldState == 4) {
                clearPendingActions();

                switch (newState) {
                    case 7:
                        switch (errorCode) {
                            case 2:
                                ReportDispatcher.reportById(37006);
                                appContext.getApplicationContext().getString(R.string.album_backup_wifi_disconnect_init);
                                break;
                            case 1:
                                appContext.getApplicationContext().getString(R.string.album_backup_low_battery);
                                break;
                            case 7:
                                appContext.getApplicationContext().getString(R.string.backup_stopped_by_permission_deny);
                                break;
                            default:
                                appContext.getApplicationContext().getString(R.string.album_backup_state_finished);
                                break;
                        }
                        break;
                    case 8:
                        ReportDispatcher.reportById(37002);
                        //TODO 是否需要在定时
                        handler.removeMessages(1);
                        // needSound is false, so the finished notice gets no sound, vibration or
                        // light defaults.
                        Notification notification = buildBackupFinishedNotification(appContext.getApplicationContext().getString(R.string.album_backup_state_finished), false);
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = notification;
                        // 10 * 60 * 1000 = 600,000 ms. Because earlier what-1 messages were just
                        // removed, a second finish within ten minutes restarts the wait rather
                        // than adding a second notice.
                        handler.sendMessageDelayed(msg, 10 * 60 * 1000);
                        LogUtils.logError("hehe", "backup finished");
                    default:
                        break;
                }
            }
        }
    }


    /**
     * Reads the config as three day counts separated by slashes and returns the one at timeIndex
     * in milliseconds. For example, "1/3/7" with index 1 gives 3 * 86,400,000 = 259,200,000. The
     * default "-1" splits into a single part, so it takes the seven-day fallback of 604,800,000.
     * An index outside 0..2 returns -1. A part that is not a number makes Long.valueOf throw
     * NumberFormatException.
     */
    public final long getPushIntervalMillis(int timeIndex) {
        if (timeIndex < 0 || timeIndex > 2) {
            return -1;
        }

        String interval = VelneliaApplication.getInstance().getCloudConfig().getConfigString("AlbumLogic_push_interval", "-1");
        if (null == interval) {
            LogUtils.logError(TAG, "interval == null");
            return 7 * 24 * 60 * 60 * 1000;
        }
        String[] days = interval.split("/");
        if (days.length != 3) {
            LogUtils.logError(TAG, "days.length = " + days.length);
            return 7 * 24 * 60 * 60 * 1000;
        }
        return Long.valueOf(days[timeIndex]) * 24 * 60 * 60 * 1000;
    }

    /**
     * Shows the unbacked-photo reminder only when the facade exists, no backup is running, and the
     * interval for the current push count has passed. The interval comes from
     * getPushIntervalMillis indexed by the number of pushes already shown. From the fourth push
     * on, the index is 3 and the interval is -1, so no wait applies.
     */
    public void checkUnbackupPhotos(int unbackupPhotoCount) {
        if (null == backupTask) {
            return;
        }
        // 当前正在备份, return
        if (backupTask.isBackupActive()) {
            return;
        }

        LogUtils.logDebug(TAG, "unbackup photo num = " + unbackupPhotoCount);

        long lastShowTime = PreferenceUtil.getLastNotifyTime();
        // Stored as the last notify time when a push is shown.
        long nowMs = System.currentTimeMillis();
        int pushCount = PreferenceUtil.getLastAlbumBackupPushTime();
        // 是否满足发送push的间隔时间
        if (nowMs - lastShowTime < getPushIntervalMillis(pushCount)) {
            return;
        }

        LogUtils.logDebug(TAG, pushCount + " notification");
        String countValue = VelneliaApplication.getInstance().getCloudConfig().getConfigString("AlbumLogic_unbackup_pic_num", "0");
        // A config value that is not a number makes Integer.valueOf throw; zero or a negative
        // value (including the default "0") becomes a limit of 100.
        int unbackupPicCountLimit = Integer.valueOf(countValue);
        if (unbackupPicCountLimit <= 0) {
            unbackupPicCountLimit = 100;
        }
        LogUtils.logDebug(TAG, "limit =" + unbackupPicCountLimit);

        // With a limit of 100, a count of 120 shows the reminder. A count of 80 shows it only if
        // it is more than 50 above the count stored at the last reminder: a stored 20 qualifies, a
        // stored 40 does not.
        if (unbackupPhotoCount > unbackupPicCountLimit || unbackupPhotoCount - PreferenceUtil.getAlbumBackupUnbackupPhotoCount() > unbackupPicCountLimit / 2) {

            // 显示push
            showAlbumBackupCount(unbackupPhotoCount);
            // Records the time, the pushes-shown counter and the count; that count is the baseline
            // for the growth test at the next check.
            PreferenceUtil.setLastNotifyTime(nowMs);
            PreferenceUtil.setLastAlbumBackupPushTime(++pushCount);
            PreferenceUtil.setAlbumBackupUnbackupPhotoCount(unbackupPhotoCount);
            ReportDispatcher.reportById(37003);
        }
    }

    public final void logStateChange(int oldState, int newState) {
        // Only a change from state 3 is logged; the foreground check adds one more debug line and
        // posts or changes nothing.
        if (oldState == 3) {
            LogUtils.logInfo(TAG, "state changed, oldState:" + oldState + " newState:" + newState);
            if (AssertUtil.isAppOnForeground()) {
                LogUtils.logDebug(TAG, "app is running on foreground, need not to notify incoming msg.");
            }
        }
    }

    public final void clearPendingActions() {
    }

    /**
     * Cancels ID 2003, the same ID that ActionHandler uses for the delayed finished notice.
     */
    public final void hideForegroundBackupNotification() {
        LogUtils.logInfo(TAG, "hideNotForegroundBackupNotification");
        NotificationManager manager = (NotificationManager) VelneliaApplication.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(2003);
    }

    public final void showActionNotification(ActivityData data) {
        LogUtils.logInfo(TAG, "showActionNotify");
        Context appContext = VelneliaApplication.getInstance();
        // Uses channel 1 and all defaults (sound, vibration, lights), unlike the backup notices on
        // the low-importance channels.
        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(appContext.getApplicationContext(), "notification_channel_1")
                .setSmallIcon(R.drawable.icon_notification).setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentTitle(data.activity_title)
                .setContentText(data.activity_text);
        Intent intent = new Intent(VelneliaApplication.getInstance().getApplicationContext(), VelneliaRootActivity.class);
        intent.putExtra("key_target_activity", 6);
        // The URL has the user's uin and key filled in, so this extra carries the same account
        // values that buildActionUrl puts into the template.
        intent.putExtra("url", buildActionUrl(data));
        intent.putExtra("activiy_data_id", data.activity_id);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("skip_splash", false);
        intent.putExtra("from_push", true);

        // Request code 2001 with FLAG_UPDATE_CURRENT makes a later activity notice reuse the
        // PendingIntent with the new extras instead of keeping the old URL.
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext.getApplicationContext(), 2001, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notifyBuilder.setContentIntent(pendingIntent);
        postNotification(2001, notifyBuilder.build());
    }

    /**
     * Replaces the ${clientuin} placeholder with the uin as a decimal string and ${clientkey} with
     * the hex form of the web key, or an empty string when there is no key. For example, a uin of
     * 12345 turns "u=${clientuin}" into "u=12345". The log line prints the template before
     * replacement.
     */
    public final String buildActionUrl(ActivityData data) {
        long uin = VelneliaApplication.getInstance().getUin();
        // getLoginInfo() is assumed non-null here; a null would throw.
        byte[] clientKeyValue = VelneliaApplication.getInstance().getLoginManager().getLoginInfo().getStWebKey();

        String clientKey = "";
        if (null != clientKeyValue) {
            clientKey = AssertUtil.toHexString(clientKeyValue);
        }

        String url = data.activity_go_url.replace("${clientuin}", uin + "").replace("${clientkey}", clientKey);
        LogUtils.logDebug(TAG, "url:" + data.activity_go_url);
        return url;
    }


    // 显示用户相册备份情况
    public final void showAlbumBackupCount(int count) {
        LogUtils.logInfo(TAG, "showAlbumNotification count = " + count);
        Context appContext = VelneliaApplication.getInstance();
        // The count is formatted into the tip string. The notice uses channel 3, gets its sound
        // settings from applyNotificationDefaults, and is posted under ID 2002 with request code
        // 2002.
        String formatString = appContext.getString(R.string.album_backup_tips, count);
        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(appContext.getApplicationContext(), "notification_channel_3")
                .setSmallIcon(R.drawable.icon_notification).setAutoCancel(true)
                .setContentTitle(appContext.getApplicationContext().getString(R.string.title_album_backup))
                .setContentText(formatString);
        applyNotificationDefaults(notifyBuilder);

        Intent intent = new Intent(VelneliaApplication.getInstance().getApplicationContext(), VelneliaRootActivity.class);
        intent.putExtra("key_target_activity", 5);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("skip_splash", false);
        intent.putExtra("BACKUP_FROM_PUSH", true);
        intent.putExtra("from_push", true);

        PendingIntent pendingIntent = PendingIntent.getActivity(appContext.getApplicationContext(), 2002, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notifyBuilder.setContentIntent(pendingIntent);
        postNotification(2002, notifyBuilder.build());
    }

    /**
     * Builds without posting; the caller decides when to post. The only caller queues the result
     * on handler, and ActionHandler swaps this request-2003 content intent before posting.
     */
    public Notification buildBackupFinishedNotification(String contentText, boolean needSound) {
        Context appContext = VelneliaApplication.getInstance();
        LogUtils.logInfo(TAG, "default sound uri:" + Settings.System.DEFAULT_NOTIFICATION_URI.toString());
        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(appContext.getApplicationContext(), "notification_channel_3")
                .setSmallIcon(R.drawable.icon_notification).setAutoCancel(true)
                .setContentTitle(appContext.getApplicationContext().getString(R.string.album_auto_backup_notification_title))
                .setContentText(contentText);
        if (needSound) {
            applyNotificationDefaults(notifyBuilder);
        }

        Intent intent = new Intent(appContext.getApplicationContext(), VelneliaRootActivity.class);
        intent.putExtra("key_target_activity", 5);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("skip_splash", false);
        intent.putExtra("from_push", true);
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext.getApplicationContext(), 2003, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notifyBuilder.setContentIntent(pendingIntent);
        return notifyBuilder.build();
    }

    public final void applyNotificationDefaults(NotificationCompat.Builder builder) {
        // When getStatCache().isSupported() is true, the notice uses full defaults; otherwise it
        // gets lights and vibration without the default sound.
        if (VelneliaApplication.getInstance().getStatCache().isSupported()) {
            builder.setDefaults(Notification.DEFAULT_ALL);
        } else {
            builder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
        }
    }


    /**
     * Non-null exactly while plugin type 1 is followed. start, onPluginDisabled,
     * updateBackupNotification and checkUnbackupPhotos all use it as that flag.
     */
    public AlbumBackupFacade backupTask;
    /**
     * Takes the previous state from progress.status and the new one from
     * progress.info.backupStatus, then logs and updates the notifications with the event's error
     * code.
     */
    @Subscribe(EventMode.MAIN)
    public void onStateChange(PicBackupProgress.StatusEvent progress) {
            LogUtils.logDebug(TAG, "onStateChange, newState:" + progress.info.backupStatus + ";oldstate=" + progress.status);
            logStateChange(progress.status, progress.info.backupStatus);
            updateBackupNotification(progress.status, progress.info.backupStatus, progress.info.errorCode);
    }

    /**
     * Same path as the photo status handler, fed by file backup status events.
     */
    @Subscribe(EventMode.MAIN)
    public void onStateChange(FileBackupProgress.FileStatusEvent progress) {
        LogUtils.logDebug(TAG, "onStateChange, newState:" + progress.info.backupStatus + ";oldstate=" + progress.status);
        logStateChange(progress.status, progress.info.backupStatus);
        updateBackupNotification(progress.status, progress.info.backupStatus, progress.info.errorCode);
    }

    /**
     * On API 26 and above, creates channel 1 at default importance and channels 2 and 3 at low
     * importance in one call. Below API 26 there are no channels, and nothing is done. Any
     * Throwable is logged and swallowed.
     */
    public static void createChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!channelCreated) {
                try {
                    NotificationManager mNotificationManager =
                            (NotificationManager) VelneliaApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                    if (null != mNotificationManager) {
                        channelCreated = true;
                        NotificationChannel mChannel = new NotificationChannel(
                                "notification_channel_1", "Default Notification", NotificationManager.IMPORTANCE_DEFAULT);
                        NotificationChannel foreChannel = new NotificationChannel(
                                "notification_channel_2", "Foreground Notification", NotificationManager.IMPORTANCE_LOW);
                        NotificationChannel muteChannel = new NotificationChannel(
                                "notification_channel_3", "Mute Notification", NotificationManager.IMPORTANCE_LOW);

                        List<NotificationChannel> channels = new ArrayList<>();
                        channels.add(mChannel);
                        channels.add(foreChannel);
                        channels.add(muteChannel);
                        mNotificationManager.createNotificationChannels(channels);
                    }
                } catch (Throwable e) {
                    LogUtils.logErrorThrowable(TAG, "createChannels", e);
                }
            }
        }
    }

    /**
     * Builds an ongoing notice on channel 2 for callers to post. File and album backups use
     * request codes 2014 and 2007, so each keeps its own PendingIntent. Channels are created
     * before returning, so the caller's post finds channel 2.
     */
    public static Notification buildBackupRunningNotification(boolean forFile) {
        Context appContext = VelneliaApplication.getInstance().getApplicationContext();
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(appContext, "notification_channel_2")
                        .setOngoing(true)
                        .setSmallIcon(R.drawable.icon_notification).setAutoCancel(false)
                        .setContentTitle(appContext.getString(forFile ? R.string.file_auto_backup_running_notification_title : R.string.album_auto_backup_running_notification_title))
                        .setContentText(appContext.getString(R.string.notification_default_text));
        Intent intent = new Intent(appContext, VelneliaRootActivity.class);
        intent.putExtra("key_target_activity", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("skip_splash", false);
        intent.putExtra("from_push", true);

        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, forFile ? 2014 : 2007, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);
        createChannels();
        return builder.build();
    }

    /**
     * Uses request code 2013 on channel 2 and, unlike the other two builders, does not mark the
     * notice ongoing.
     */
    public static Notification buildUploadCompressNotification() {
        Context appContext = VelneliaApplication.getInstance().getApplicationContext();
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(appContext, "notification_channel_2")
                        .setSmallIcon(R.drawable.icon_notification).setAutoCancel(false)
                        .setContentTitle(appContext.getString(R.string.upload_compress_running_notification_title))
                        .setContentText(appContext.getString(R.string.preparing));
        Intent intent = new Intent(appContext, VelneliaRootActivity.class);
        intent.putExtra("key_target_activity", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("skip_splash", false);
        intent.putExtra("from_push", true);

        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 2013, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);
        return builder.build();
    }

    /**
     * Uses request code 2008. Like the backup builder, it is ongoing and creates the channels
     * before returning.
     */
    public static Notification buildUploadDownloadNotification() {
        Context appContext = VelneliaApplication.getInstance().getApplicationContext();
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(appContext, "notification_channel_2")
                        .setOngoing(true)
                        .setSmallIcon(R.drawable.icon_notification).setAutoCancel(false)
                        .setContentTitle(appContext.getString(R.string.upload_download_running_notification_title))
                        .setContentText(appContext.getString(R.string.notification_default_text));
        Intent intent = new Intent(appContext, VelneliaRootActivity.class);
        intent.putExtra("key_target_activity", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("skip_splash", false);
        intent.putExtra("from_push", true);

        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 2008, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);
        createChannels();
        return builder.build();
    }

    public static void postNotification(int id, Notification notification) {
        // A notice that arrives during night time is dropped, not deferred; this also applies to
        // the delayed finished notice when its ten minutes end at night.
        if (DateUtils.isNightTime()) {
            return;
        }
        createChannels();
        Context context = VelneliaApplication.getInstance().getApplicationContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Exceptions from notify are logged with the ID and swallowed, so callers never see a
        // failed post.
        try {
            manager.notify(id, notification);
        }catch (Exception notifyException) {
            LogUtils.logWarn(TAG, "notify failed, notify notifyId:" + id);
        }
    }

    /**
     * Posts under ID 2005, the same ID as push notices, so each replaces the other. The report
     * after posting follows the URL: recycle-bin links report 37009, VIP-pay links 37007, others
     * nothing. The report is sent even when postNotification drops the notice at night.
     */
    public static void showLinkNotification(String url, String title, String content) {
        VelneliaApplication context = VelneliaApplication.getInstance();
        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context, "notification_channel_1")
                .setSmallIcon(R.drawable.icon_notification).setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentTitle(title)
                .setContentText(content);

        PendingIntent intent = PushIntentFactory.createPushPendingIntent(url, context);
        notifyBuilder.setContentIntent(intent);
        postNotification(2005, notifyBuilder.build());
        Uri uri = Uri.parse(url);
        if (OpenInHelper.isRecycleBinUri(uri)) {
            ReportDispatcher.reportById(37009);
        } else if (OpenInHelper.isVipPayUri(uri)) {
            ReportDispatcher.reportById(37007);
        }
    }

    /**
     * A null pushInfo posts nothing, and null title or content becomes an empty string. The delete
     * intent comes from ClearPushReceiver and fires when the user dismisses the notice.
     */
    public static void showPushNotification(PushChannel.PushInfo pushInfo, Drawable iconPath) {
        if (null == pushInfo) {
            return;
        }
        VelneliaApplication context = VelneliaApplication.getInstance();
        PendingIntent pendingIntent = PushIntentFactory.createVelneliaPendingIntent(pushInfo, context);
        PendingIntent cancelIntent = ClearPushReceiver.buildPendingIntent(pushInfo, context);
        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context, "notification_channel_1")
                .setSmallIcon(R.drawable.icon_notification).setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentTitle(null != pushInfo.title ? pushInfo.title : "")
                .setContentText(null != pushInfo.content ? pushInfo.content : "")
                .setContentIntent(pendingIntent)
                .setDeleteIntent(cancelIntent);

        if (null != iconPath) {

            Bitmap bitmap = null;
            // getBitmapFrom is tried first, and drawableToBitmap only when it returns null. Any
            // Throwable is logged, and the notice is still posted without a large icon.
            try {
                bitmap = ImageUtils.getBitmapFrom(iconPath);
                if (null == bitmap) {
                    bitmap = ImageUtils.drawableToBitmap(iconPath);
                }
            } catch (Throwable tr) {
                LogUtils.logWarnError(TAG, tr);
            }
            if (null != bitmap) {
                notifyBuilder.setLargeIcon(bitmap);
                LogUtils.logInfo(TAG, "Push notify, set large icon.");
            }
        }

        postNotification(2005, notifyBuilder.build());
    }
}
