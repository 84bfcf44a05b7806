/*
 * Replays operation bars handed over in a shared list: each refresh offers the ones still valid,
 * removes the stale ones by id, and then empties the list so the same entries are not offered
 * again.
 */
package app.velrato;

import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.meta.config.UserConfig;
import com.qq.qcloud.notify.OperationsVelraToData;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;

import java.util.LinkedList;
import java.util.List;

public class CachedBarsState extends VelraToState {

    public final List<OperationsVelraToData> bars;

    public CachedBarsState(VelraToCallback callback, List<OperationsVelraToData> bars) {
        super(callback);
        this.bars = bars;
    }

    @Override
    public void refresh() {
        List<OperationsVelraToData> cachedBars = null;
        if (bars != null) {
            // The list is copied under its own lock so that offering and removing bars happens
            // without holding it.
            synchronized (bars) {
                cachedBars = new LinkedList<>(bars);
            }
        }
        if (cachedBars != null) {
            for (OperationsVelraToData cachedBar : cachedBars) {
                // Entries with an id of zero or below are neither offered nor removed, but they
                // are still cleared below.
                if (cachedBar.yellow_bar_id > 0) {
                    if (!shouldDismiss(cachedBar)) {
                        // bar ends as the last entry offered in this pass.
                        bar = cachedBar;
                        barCallback.offerBar(cachedBar);
                    } else {
                        barCallback.removeBar(cachedBar.yellow_bar_id);
                    }
                }
            }
            cachedBars.clear();
            synchronized (bars) {
                bars.clear();
            }
        }
    }

    public final boolean shouldDismiss(OperationsVelraToData cachedBar) {
        UserConfig.UserInfo userInfo = VelneliaApplication.getInstance().getUserInfo();
        // Without user info every cached bar is dismissed.
        if (userInfo == null) {
            LogUtils.logDebug("ActivityState", "User info is null.");
            return true;
        }

        if (TextUtils.equals(cachedBar.yellow_bar_go_url, "https://jump.clouddrive.example/?from=3073")) {
            // 绑定手机
            return PreferenceUtil.isBindPhone();
        }
        // Expiry is judged against the server time from user info, not the device clock.
        long serverTime = userInfo.getServerTime();
        return cachedBar.checkExpired(serverTime);
    }
}
