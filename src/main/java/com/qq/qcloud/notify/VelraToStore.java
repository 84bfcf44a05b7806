package com.qq.qcloud.notify;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.FeedInfoCodec;
import com.qq.qcloud.utils.PreferenceUtil;

import app.notify.NotifyManager;

/**
 * The yellow-bar notice shown now: its id is kept per account, its data under that id as the
 * notice pull stores it ({@link PreferenceUtil#getVelraToData}).
 */
public final class VelraToStore {

    private static final String KEY_CURRENT_ID = "key_velrato_current_id";

    private VelraToStore() {
    }

    /** The id of the notice to show; 0 when there is none. */
    public static long getCurrentId() {
        return PreferenceUtil.getLong(KEY_CURRENT_ID, true, 0L);
    }

    /** No yellow-bar notice is waiting to be shown. */
    public static boolean isEmpty() {
        return getCurrentId() == 0L;
    }

    /** The stored notice of this id, or null. */
    public static VelraToData getData(long id) {
        String data = PreferenceUtil.getVelraToData(id);
        if (data == null || data.length() == 0) {
            return null;
        }
        return (VelraToData) FeedInfoCodec.deserialize(data);
    }

    /** The notice is done with (closed, opened or expired): it is forgotten and not shown again. */
    public static void dismiss(long id) {
        NotifyManager.abandonVelraTo(id);
        if (getCurrentId() == id) {
            PreferenceUtil.putLong(KEY_CURRENT_ID, true, 0L);
        }
    }

    /** Whether the last activity pulled is still unread (flagged new by the pull, cleared when opened). */
    public static boolean hasNewActivity() {
        long id = NotifyManager.getActivityId();
        return NotifyManager.loadActivityData(id) != null && VelneliaApplication.getInstance().getNotifyPref()
                .getBoolean(PreferenceUtil.getUserKey("key_activity_icon_state") + id, false);
    }

    /** The stored activity of this id (0: the default activity), or null. */
    public static ActivityData findActivity(long id) {
        return NotifyManager.loadActivityData(id);
    }

    /** The activity has been opened: it is no longer flagged new. */
    public static void markActivityRead(long id) {
        NotifyManager.saveNotifyFlag(id, false);
    }
}
