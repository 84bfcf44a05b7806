/*
 * Offers a closable wait-for-wifi bar with id -4 from settings fixed at construction, and removes
 * that id when wifiOnly is set, the network type is 0, or forceSuspend is set.
 */
package app.velrato;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.notify.OperationsVelraToData;

public class WaitWifiState extends VelraToState {

    public final int networkType;
    public final boolean wifiOnly;
    public final boolean forceSuspend;

    public WaitWifiState(VelraToCallback callback, int networkType, boolean wifiOnly, boolean forceSuspend) {
        super(callback);
        this.networkType = networkType;
        this.wifiOnly = wifiOnly;
        this.forceSuspend = forceSuspend;
    }

    @Override
    public void refresh() {
        bar = new OperationsVelraToData();
        bar.yellow_bar_id = -4L;
        bar.support_close = true;
        bar.yellow_bar_text = VelneliaApplication.getInstance().getString(R.string.transfer_suspend_wait_wifi);
        bar.yellow_bar_right_text_content = VelneliaApplication.getInstance().getString(R.string.transfer_suspend_wait_network_operation_text);
        bar.yellow_bar_right_normal_color = R.color.text_color_blue_new;
        if (!shouldHide()) {
            barCallback.offerBar(bar);
        } else {
            barCallback.removeBar(-4L);
        }
    }

    public boolean shouldHide() {
        // Any one of the three conditions hides the bar; for example networkType 1 with both flags
        // false shows it.
        return wifiOnly || networkType == 0 || forceSuspend;
    }
}
