package com.qq.qcloud.active;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.meta.config.UserConfig;
import com.qq.qcloud.notify.ActivityData;
import com.qq.qcloud.utils.PreferenceUtil;

import app.notify.NotifyManager;
import app.notify.NotifyPuller;

/**
 * The older screens' view of the server's activities and notices. Fetching and keeping them is
 * the current app's ({@link NotifyPuller}, {@link NotifyManager}); this reads what they keep and
 * remembers which activity the user has already seen.
 */
public class ActiveManager2 {

    /** Told when a fetch has finished. */
    public interface FetchCallback {
        void onFetched(boolean hasActive);
    }

    private static final String KEY_SEEN_ACTIVITY = "qqdisk.active.seen_id";

    private static ActiveManager2 instance;

    private volatile boolean running;
    private volatile boolean pending;
    private volatile long lastFetchTime;

    public static synchronized ActiveManager2 getInstance() {
        if (instance == null) {
            instance = new ActiveManager2();
        }
        return instance;
    }

    /** The activity the server runs now; isValid is false when there is none. */
    public ActiveInfo getActiveInfo() {
        ActiveInfo info = new ActiveInfo();
        ActivityData data = NotifyManager.loadActivityData(NotifyManager.getActivityId());
        if (data != null) {
            info.isValid = true;
            info.id = data.activity_id;
            info.text = data.activity_text == null ? "" : data.activity_text;
            info.url = data.activity_go_url == null ? "" : data.activity_go_url;
            info.expireTime = data.activity_end_time;
        }
        return info;
    }

    /** Whether a fetch is under way. */
    public boolean isRunning() {
        return running;
    }

    /** Whether a fetch was asked for while another ran. */
    public boolean isPending() {
        return pending;
    }

    public long getLastFetchTime() {
        return lastFetchTime;
    }

    /** Fetches again if a fetch is under way or waiting. */
    public void refresh() {
        fetch(null);
    }

    /** Fetches the activities and notices from the server; the callback is told when done. */
    public void fetch(final FetchCallback callback) {
        if (running) {
            pending = true;
            return;
        }
        running = true;
        pending = false;
        lastFetchTime = System.currentTimeMillis();
        final NotifyPuller puller = VelneliaApplication.getInstance().getNotifyPuller();
        puller.addListener(new NotifyPuller.NotifyListener() {
            @Override
            public void onActivity(boolean isExits) {
                puller.removeListener(this);
                running = false;
                if (callback != null) {
                    callback.onFetched(isExits);
                }
            }

            @Override
            public void onVelraTo(boolean isHasItem) {
            }

            @Override
            public void onAd(boolean isHasItem) {
            }

            @Override
            public void onBell(boolean isDone) {
            }
        });
        puller.pullNotifications();
    }

    /** An activity is running now that the user has not opened yet. */
    public boolean hasNewActive() {
        ActiveInfo info = getActiveInfo();
        UserConfig.UserInfo user = VelneliaApplication.getInstance().getUserInfo();
        long now = user == null ? System.currentTimeMillis() : user.getServerTime();
        return info.isValid && now <= info.expireTime
                && PreferenceUtil.getLong(KEY_SEEN_ACTIVITY, true, 0L) != info.id;
    }

    /** The user opened the current activity. */
    public void markActiveSeen() {
        PreferenceUtil.putLong(KEY_SEEN_ACTIVITY, true, getActiveInfo().id);
    }

    /** A bell notice is waiting. */
    public boolean hasNewNotice() {
        return NotifyManager.loadBellNotifyData(NotifyManager.getBellNotifyId()) != null;
    }

    /** The current app announces its new features in its own screens, so none is told here. */
    public boolean hasNewFeature() {
        return false;
    }
}
