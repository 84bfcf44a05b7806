/*
 * Offers a closable bar with id 9223372036854775805 when the show-state flag stored for that id
 * and the user's uin is set, removing the GetDaWangState bar and the -3 network bar; otherwise it
 * removes its own id. Availability comes from NetStatusUtils rather than the inherited NetworkDash
 * check.
 */
package app.velrato;

import android.net.Uri;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.notify.OperationsVelraToData;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.NetStatusUtils;
import com.qq.qcloud.utils.PreferenceUtil;

import app.global.AppContextHolder;

public class UsingDaWangState extends NetworkVelraToState {

    public UsingDaWangState(VelraToCallback callback) {
        super(callback);
    }

    @Override
    public void refresh() {
        bar = new OperationsVelraToData();
        bar.yellow_bar_id = 9223372036854775805L;

        // NetworkVelraToState writes this flag as true in its wifi, disconnected and other
        // branches.
        boolean isUsingBanner = PreferenceUtil.isVelraToShown(bar.yellow_bar_id + VelneliaApplication.getInstance().getUin());
        LogUtils.logVerbose("UsingDaWangState", "dawang card =>" + isUsingBanner);
        if (isUsingBanner) {
            bar.support_close = true;
            bar.yellow_bar_text = VelneliaApplication.getInstance().getString(R.string.using_dawang_tips);
            // 大王卡黄条
            bar.yellow_bar_icon_url = Uri.parse("android.resource://" +
                    AppContextHolder.getAppPackageName() +
                    "/2131231470").toString();
            barCallback.offerBar(bar);
            barCallback.removeBar(9223372036854775806L);
            barCallback.removeBar(-3L);
        } else {
            barCallback.removeBar(bar.yellow_bar_id);
        }
    }

    @Override
    public boolean isNetworkAvailable() {
        return !NetStatusUtils.isNetworkUnavailable(VelneliaApplication.getInstance());
    }
}
