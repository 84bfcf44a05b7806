/*
 * Shows a non-closable bar under id -6 with the user's remaining cleaning days while the user's
 * clean-info status is 1, and removes that id otherwise.
 */
package app.velrato;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.meta.config.UserConfig;
import com.qq.qcloud.notify.OperationsVelraToData;

public class CleanPeriodState extends VelraToState {

    public CleanPeriodState(VelraToCallback callback) {
        super(callback);
    }

    @Override
    public void refresh() {
        bar = new OperationsVelraToData();
        bar.yellow_bar_id = -6L;
        bar.support_close = false;
        bar.yellow_bar_right_normal_color = R.color.warning_red;

        UserConfig.UserInfo userInfo = VelneliaApplication.getInstance().getUserInfo();
        if (userInfo != null) {
            // The format string receives the remaining days with a unit suffix appended.
            bar.yellow_bar_text = String.format(VelneliaApplication.getInstance().getString(R.string.clean_period_yellow_bar_text), userInfo.getUserLeftCleaningDays() + "天");
            bar.yellow_bar_right_text_content = VelneliaApplication.getInstance().getString(R.string.clean_period_yellow_bar_tips);
            // isAlert is raised only below 60 days: 59 gives an alert, 60 does not.
            if (userInfo.getUserCleanInfoStatus() == 1 && userInfo.getUserLeftCleaningDays() < 60) {
                bar.isAlert = true;
            }
        }

        if (!shouldHide()) {
            barCallback.offerBar(bar);
        } else {
            barCallback.removeBar(-6L);
        }
    }

    public boolean shouldHide() {
        UserConfig.UserInfo userInfo = VelneliaApplication.getInstance().getUserInfo();
        // Missing user info hides the bar, and in that case refresh also leaves the text unset.
        if (userInfo == null) {
            return true;
        }
        return userInfo.getUserCleanInfoStatus() != 1;
    }

}
