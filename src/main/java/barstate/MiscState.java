package barstate;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.meta.config.UserConfig;
import com.qq.qcloud.notify.OperationsVelraToData;

import app.settings.AppConfig;
import app.velrato.VelraToCallback;
import app.velrato.VelraToState;

/**
 * The account-reset bar (id -7): shown while the account's clean status is 3 (reset) and the
 * reset terms have not been acknowledged; a click on it opens the reset dialog.
 */
public class MiscState extends VelraToState {

    public MiscState(VelraToCallback callback) {
        super(callback);
    }

    @Override
    public void refresh() {
        bar = new OperationsVelraToData();
        bar.yellow_bar_id = OperationsVelraToData.ID_RESET_ACCOUNT;
        bar.support_close = false;
        bar.isAlert = true;
        bar.yellow_bar_text = VelneliaApplication.getInstance().getString(R.string.account_reset_yellow_bar_text);
        bar.yellow_bar_right_text_content = VelneliaApplication.getInstance().getString(R.string.account_reset_yellow_bar_tips);
        bar.yellow_bar_right_normal_color = R.color.warning_red;
        if (!shouldHide()) {
            barCallback.offerBar(bar);
        } else {
            barCallback.removeBar(OperationsVelraToData.ID_RESET_ACCOUNT);
        }
    }

    public boolean shouldHide() {
        if (AppConfig.isServiceTermsKnowReset()) {
            return true;
        }
        UserConfig.UserInfo userInfo = VelneliaApplication.getInstance().getUserInfo();
        // 0 正常 1 清理 2 已冻结 3 已重置
        return userInfo == null || userInfo.getUserCleanInfoStatus() != 3;
    }
}
