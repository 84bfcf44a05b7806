/*
 * Offers or removes the bar with id 9223372036854775806 depending on an end time saved under a key
 * built from that id and the user's uin. When no unexpired end time is saved, a closable bar with
 * icon, link and action text is offered, and the bars with ids -3 and 9223372036854775805 are
 * removed. Network availability is read from NetStatusUtils instead of the inherited check.
 */
package app.velrato;

import android.net.Uri;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.notify.OperationsVelraToData;
import com.qq.qcloud.utils.DawangCardHelper;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.NetStatusUtils;
import com.qq.qcloud.utils.PreferenceUtil;

import app.global.AppContextHolder;

public class GetDaWangState extends NetworkVelraToState {

    public GetDaWangState(VelraToCallback callback) {
        super(callback);
    }

    @Override
    public void refresh() {
        bar = new OperationsVelraToData();
        bar.yellow_bar_id = 9223372036854775806L;

        boolean isNormalCard = true;
        long now = System.currentTimeMillis();
        String endTimeSaved = PreferenceUtil.getVelraToData(bar.yellow_bar_id + VelneliaApplication.getInstance().getUin());
        if (endTimeSaved != null) {
            try {
                long endTime = Long.parseLong(endTimeSaved);
                // A saved end time at or after now suppresses the bar; for example a saved 2000
                // with now at 1000 removes it, while a missing, unparsable or past value leaves
                // isNormalCard true.
                if (endTime >= now) {
                    isNormalCard = false;
                }
            } catch (NumberFormatException e) {
                LogUtils.logDebug("GetDaWangState", "get dawang end time parse error");
            }
        }
        LogUtils.logVerbose("GetDaWangState", "normal card =>" + isNormalCard);
        if (isNormalCard) {
            // 大王卡黄条
            bar.support_close = true;
            bar.yellow_bar_icon_url = Uri.parse("android.resource://" +
                    AppContextHolder.getAppPackageName() +
                    "/2131231470").toString();
            bar.yellow_bar_go_url = DawangCardHelper.notices;
            bar.yellow_bar_text = VelneliaApplication.getInstance().getString(R.string.get_dawang_tips_in_main_activity);
            bar.yellow_bar_right_text_content = VelneliaApplication.getInstance().getString(R.string.get_dawang_jump);
            bar.yellow_bar_right_normal_color = R.color.text_color_blue_new;
            barCallback.offerBar(bar);
            // Offering this bar takes the place of the generic network bar and of the bar shown by
            // UsingDaWangState.
            barCallback.removeBar(-3L);
            barCallback.removeBar(9223372036854775805L);
        } else {
            barCallback.removeBar(bar.yellow_bar_id);
        }
    }

    @Override
    public boolean isNetworkAvailable() {
        return !NetStatusUtils.isNetworkUnavailable(VelneliaApplication.getInstance());
    }

}
