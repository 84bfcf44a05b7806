/*
 * Posts a VIP pay notification to non-VIP users at most once per day. notifyIfDue checks VIP
 * status and the last-notify time kept through PreferenceUtil, posts a notification that opens the
 * pay screen, then records the current time.
 */
package app.channel;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import app.notify.ActionNotifier;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.vip.ui.VipPayActivity;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;

public class VipPushNotifier {

    public static volatile VipPushNotifier instance = null;

    public final String TAG = "openvippusher";

    /**
     * Double-checked locking. The volatile field lets the unlocked first read see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static VipPushNotifier getInstance() {
        if (instance == null) {
            synchronized (VipPushNotifier.class) {
                if (instance == null) {
                    instance = new VipPushNotifier();
                }
            }
        }
        return instance;
    }

    /**
     * The time is saved even when showNotification returns false, so a failed post still waits a
     * full day before the next attempt.
     */
    public void notifyIfDue() {
        if (isVip() || !isTimeToNotify()) {
            return;
        }
        showNotification();
        saveNotifyTime();
    }

    public final boolean isTimeToNotify() {

        long t2 = System.currentTimeMillis();
        if (getLastNotifyTime() == 0) {
            return true;
        }

        // at most one notification per day
        if (t2 - getLastNotifyTime() > 86400000L) {
            LogUtils.logInfo(TAG, "chcek time suc");
            return true;
        }
        LogUtils.logInfo(TAG, "chcek time failed");
        return false;
    }

    public final boolean isVip() {
        return VelneliaApplication.getInstance().isVip();
    }

    public final String getNotifyText() {
        return VelneliaApplication.getInstance().getString(R.string.flow_is_finished_try_open_vip);
    }

    public synchronized long getLastNotifyTime() {
        return PreferenceUtil.getLastOpenVipPushTime();
    }

    /**
     * Uses fixed notification id 2010, so a new post replaces one still shown rather than
     * stacking. Report 37008 fires before posting, even if notify later fails.
     */
    public final boolean showNotification() {
        ReportDispatcher.reportById(37008);

        VelneliaApplication app = VelneliaApplication.getInstance();
        String text = getNotifyText();
        final NotificationCompat.Builder builder =
                new NotificationCompat.Builder(app, "notification_channel_1")
                .setSmallIcon(R.drawable.icon_notification)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentTitle(app.getString(com.qq.e.R.string.app_name))
                .setContentText(text);

        Intent intent = VipPayActivity.buildPayIntent(null, "an_wyvip_push_upload_limit");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(app, 2005, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);

        ActionNotifier.createChannels();

        NotificationManager nm = (NotificationManager) app.getApplicationContext().getSystemService(
                Context.NOTIFICATION_SERVICE);

        // Any exception from notify is logged and turned into false instead of propagating.
        try {
            nm.notify(2010, builder.build());
            return true;
        } catch (Exception e) {
            LogUtils.logWarn(TAG, "notify failed");
        }

        return false;
    }

    public synchronized void saveNotifyTime() {
        PreferenceUtil.setLastOpenVipPushTime(System.currentTimeMillis());
    }

}
