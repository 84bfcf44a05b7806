package com.qq.qcloud.data.value;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.PreferenceUtil;

/**
 * Whether the latest activity pulled from the server is still waiting to be seen: the notice pull
 * flags it in the notify preferences (key_activity_icon_state + its id), and seeing it clears the
 * flag.
 */
public class PendingValue implements AsyncValue<Boolean> {
    private final VelneliaApplication app;

    public PendingValue(VelneliaApplication app) {
        this.app = app;
    }

    @Override
    public Boolean get() {
        long activityId = PreferenceUtil.getLastActivityId();
        return app.getNotifyPref().getBoolean(PreferenceUtil.getUserKey("key_activity_icon_state") + activityId, false);
    }
}
