/*
 * Builds a non-closable storage-full bar with id -2 whose text, action and link depend on the
 * user's tier, and offers it only when used space has reached total space and the clean-info
 * status is not 2.
 */
package app.velrato;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.meta.config.UserConfig;
import com.qq.qcloud.notify.OperationsVelraToData;

import app.space.SpaceLackDialogs;

public class VipState extends VelraToState {

    public VipState(VelraToCallback callback) {
        super(callback);
    }

    @Override
    public void refresh() {
        bar = new OperationsVelraToData();
        bar.yellow_bar_id = -2L;
        bar.support_close = false;
        UserConfig.UserInfo userInfo = VelneliaApplication.getInstance().getUserInfo();
        if (userInfo != null) {
            // Super members are pointed to buying capacity, plain members to upgrading, and
            // everyone else to opening membership; the super check runs first.
            if (userInfo.isVipSuper()) {
                bar.yellow_bar_text = SpaceLackDialogs.getVelraToLackText();
                bar.yellow_bar_right_text_content = VelneliaApplication.getInstance().getString(R.string.buy_more_capacity);
                bar.yellow_bar_go_url = "velnelia://buy_capacity";
            } else if (userInfo.isVip()) {
                bar.yellow_bar_text = SpaceLackDialogs.getVelraToVipLackText();
                bar.yellow_bar_right_text_content = VelneliaApplication.getInstance().getString(R.string.upgrade_to_superVip);
                bar.yellow_bar_go_url = "velnelia://open_vip";
            } else {
                bar.yellow_bar_text = SpaceLackDialogs.getVelraToLackText();
                bar.yellow_bar_right_text_content = VelneliaApplication.getInstance().getString(R.string.open_vip);
                bar.yellow_bar_go_url = "velnelia://open_vip";
            }
        } else {
            // Without user info no link is set, and shouldHide also hides the bar when user info
            // is missing.
            bar.yellow_bar_text = SpaceLackDialogs.getVelraToLackText();
            bar.yellow_bar_right_text_content = VelneliaApplication.getInstance().getString(R.string.open_vip);
        }
        bar.yellow_bar_right_normal_color = R.color.text_color_blue_new;
        if (!shouldHide()) {
            barCallback.offerBar(bar);
        } else {
            barCallback.removeBar(-2L);
        }
    }

    public boolean shouldHide() {
        UserConfig.UserInfo userInfo = VelneliaApplication.getInstance().getUserInfo();
        if (userInfo == null) {
            return true;
        }
        // For example 10 used of 10 total with status 1 shows the bar, the same with status 2
        // hides it, and 9 used of 10 hides it.
        return !(userInfo.getUsedSpace() >= userInfo.getTotalSpace() && userInfo.getUserCleanInfoStatus() != 2);
    }

}
