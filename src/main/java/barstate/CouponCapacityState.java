package barstate;

import com.qq.qcloud.R;
import com.qq.qcloud.notify.OperationsVelraToData;
import com.qq.qcloud.utils.CouponAndCapacityManager;

import app.velrato.VelraToCallback;
import app.velrato.VelraToState;

/**
 * The coupon or capacity bar fetched by the coupon job: the fetched bar is offered under its
 * activity id; with nothing fetched every alert bar is withdrawn.
 */
public class CouponCapacityState extends VelraToState {

    /**
     * Posted when the coupon and capacity fetch has finished; the result is null when the server
     * gave no bar.
     */
    public static class FinishEvent {
        public final CouponAndCapacityManager.BarInfo result;

        public FinishEvent(CouponAndCapacityManager.BarInfo result) {
            this.result = result;
        }

        public CouponAndCapacityManager.BarInfo getResult() {
            return result;
        }
    }

    public final CouponAndCapacityManager.BarInfo info;

    public CouponCapacityState(VelraToCallback callback, CouponAndCapacityManager.BarInfo info) {
        super(callback);
        this.info = info;
    }

    @Override
    public void refresh() {
        if (info == null || !CouponAndCapacityManager.isAlertId(info.getId())) {
            for (Long id : CouponAndCapacityManager.INSTANCE.getAlertIds()) {
                barCallback.removeBar(id);
            }
            return;
        }
        bar = new OperationsVelraToData();
        bar.yellow_bar_id = info.getId();
        bar.yellow_bar_text = info.getText();
        bar.yellow_bar_go_url = info.getUrl();
        bar.yellow_bar_right_text_content = info.getButtonText();
        bar.yellow_bar_right_normal_color = R.color.warning_red;
        bar.isAlert = true;
        barCallback.offerBar(bar);
    }
}
