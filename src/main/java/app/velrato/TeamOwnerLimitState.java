/*
 * Offers a non-closable bar with id -1 while RootPathConfig reports the owner's capacity as
 * limited, and removes that id otherwise; the text is built on every refresh whether or not it is
 * shown.
 */
package app.velrato;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.notify.OperationsVelraToData;

import app.team3.RootPathConfig;

public class TeamOwnerLimitState extends VelraToState {

    public TeamOwnerLimitState(VelraToCallback callback) {
        super(callback);
    }

    @Override
    public void refresh() {
        bar = new OperationsVelraToData();
        bar.yellow_bar_id = -1L;
        bar.support_close = false;
        bar.yellow_bar_text = VelneliaApplication.getInstance().getString(R.string.team_owner_limit_capacity_yellow_bar);
        if (!shouldHide()) {
            barCallback.offerBar(this.bar);
        } else {
            barCallback.removeBar(-1L);
        }
    }

    public boolean shouldHide() {
        return !RootPathConfig.getInstance().isOwnerCapacityLimited();
    }
}
