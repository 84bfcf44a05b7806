/*
 * Static helpers that keep notice records in preferences. Activity data and bell notice data are
 * serialized with FeedInfoCodec and stored by id, next to the ids of the latest activity and bell
 * notice. cleanExpiredNotify loads the latest of each and removes it once server time shows it has
 * expired. ActionNotifier reads the same store through getActivityId and loadActivityData.
 */
package app.notify;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.meta.config.UserConfig;
import com.qq.qcloud.notify.ActivityData;
import com.qq.qcloud.notify.BellNotifyData;
import com.qq.qcloud.utils.FeedInfoCodec;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.StorageUtils;

public class NotifyManager {

    public static void abandonActivity(long activityId) {
        LogUtils.logInfo(TAG, "abandonActivity:" + activityId);
        // The icon state is removed for any id, but data only for positive ids, so an id of 0
        // (which means no activity) only clears icon state.
        PreferenceUtil.removeIconState(activityId);

        if (activityId > 0) {
            PreferenceUtil.removeActivityData(activityId);
        }
    }

    public static void abandonNotify(long notifyId) {
        LogUtils.logInfo(TAG, "abandonNotify:" + notifyId);
        PreferenceUtil.removeNotifyIconState(notifyId);

        removeNotifyRecord(notifyId);
    }

    public static void abandonVelraTo(long newNotifyId) {
        LogUtils.logInfo(TAG, "abandonVelraTo:" + newNotifyId);
        PreferenceUtil.removeVelraToShowState(newNotifyId);
        PreferenceUtil.removeVelraToData(newNotifyId);
    }

    public static void cleanExpiredNotify() {
        UserConfig.UserInfo info = VelneliaApplication.getInstance().getUserInfo();
        if (null == info) {
            LogUtils.logInfo(TAG, "user info is null.");
            return;
        }

        // Expiry uses the server time from the user info; a missing record for either id is
        // skipped without error.
        long now = info.getServerTime();
        BellNotifyData data = loadBellNotifyData(getBellNotifyId());
        if (data == null) {
            //Do nothing
        } else if (data.checkExpired(now)) {
            NotifyManager.abandonNotify(data.notify_id);
        }

        ActivityData actData = loadActivityData(getActivityId());
        if (actData == null) {
            //Doing nothing
        } else if (actData.checkExpired(now)) {
            NotifyManager.abandonActivity(actData.activity_id);
        }
    }

    public static void removeNotifyRecord(long notifyId) {
        PreferenceUtil.removeNotifyData(notifyId);
    }

    public static ActivityData loadActivityData(long actId) {
        String data = PreferenceUtil.getActivityData(actId);
        // Both null and an empty stored string give null. loadBellNotifyData checks only for null,
        // so it passes an empty string to deserialize.
        if (data != null && data.length() > 0) {
            return (ActivityData) FeedInfoCodec.deserialize(data);
        }
        return null;
    }

    public static long getActivityId() {
        return PreferenceUtil.getLastActivityId();
    }

    public static long getBellNotifyId() {
        return PreferenceUtil.getLastNotifyId();
    }

    public static BellNotifyData loadBellNotifyData(long bellId) {
        String data = PreferenceUtil.getNotifyData(bellId);
        if (data != null) {
            return (BellNotifyData) FeedInfoCodec.deserialize(data);
        }
        return null;
    }

    private static final String TAG = "NotifyManager";

    public static String buildCacheFilePath(String url) {
        String ext = FileUtils2.getFileExtension(url);
        // The name is the URL's hashCode, which may be negative (for example "-123.png"). Two URLs
        // with the same hash map to the same file.
        return StorageUtils.getCacheDirPath() + url.hashCode() + "." + ext;
    }

    public static void saveActivityData(long actId, ActivityData data) {
        String newData = FeedInfoCodec.serialize(data);
        // When serialization gives null, nothing is written and any earlier data for that id
        // stays.
        if (null != newData) {
            PreferenceUtil.setActivityData(actId, newData);
        }
    }

    public static void saveNotifyFlag(long actId, boolean checked) {
        PreferenceUtil.setActivityIconState(actId, checked);
    }

    public static void markNotifyShown(long actId) {
        // Stores actId as the last activity id, which getActivityId returns, so ActionNotifier's
        // next onActivity looks up this activity.
        PreferenceUtil.setLastActivityId(actId);
    }

    public static void removeVelraToRecord(long newNotifyId) {
        // Stores newNotifyId as the last bell notice id, which getBellNotifyId and
        // cleanExpiredNotify read.
        PreferenceUtil.setLastNotifyId(newNotifyId);
    }

    public static void saveBellNotifyData(BellNotifyData bellNotify) {
        String bellSaveStr = FeedInfoCodec.serialize(bellNotify);
        PreferenceUtil.setNotifyData(bellNotify.notify_id, bellSaveStr);
    }

    /**
     * Stamps the time of the last successful notice pull.
     */
    public static void markPulled() {
        PreferenceUtil.setLastActionPullTime(System.currentTimeMillis());
    }

    public static void setNotifyFlag(long newNotifyId, boolean needShow) {
        PreferenceUtil.setNotifyIconState(newNotifyId, needShow);
    }
}
