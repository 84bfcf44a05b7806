/*
 * Shows a non-closable bar under id -3 when the device has no network, and on a mobile connection
 * asks NetworkStateChecker whether a card applies, installing a UsingDaWangState or GetDaWangState
 * as delegate depending on the answer. Once a delegate is set, refresh and isNetworkAvailable go
 * only to it, so updateNetworkState no longer runs through refresh. The card result is also
 * reported through onCardStateChanged.
 */
package app.velrato;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.helper.NetworkHelper;
import com.qq.qcloud.notify.OperationsVelraToData;
import com.qq.qcloud.utils.DawangCardHelper;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;

import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.NetworkState;

import netcheck.NetworkStateChecker;

public class NetworkVelraToState extends VelraToState {

    /**
     * Null until the callback in checkMobileConfirm assigns it; the shown code never sets it back
     * to null.
     */
    public NetworkVelraToState delegate;

    public NetworkVelraToState(VelraToCallback callback) {
        super(callback);
    }

    @Override
    public void refresh() {
        if (delegate != null) {
            delegate.refresh();
            return;
        }
        bar = new OperationsVelraToData();
        bar.yellow_bar_id = -3L;
        updateNetworkState();
    }

    public boolean isNetworkAvailable() {
        if (delegate != null) {
            return delegate.isNetworkAvailable();
        }
        NetworkState currState = NetworkDash.getCurrState();
        // A null network state counts as available.
        return currState == null || currState.isAvailable();
    }

    public final void updateNetworkState() {
        int netConnectedType = NetworkHelper.getInstance().refreshNetworkType(); // 获取网络状态
        // The branch is chosen by the type code from NetworkHelper; the log tags name the branches
        // mobile, wifi and none, and code 0 is the only branch that can show the disconnected bar.
        switch (netConnectedType) {
            case 1:
            case 2:
            case 20: {
                // 当前链接类型是2G/3G，判断是否可以使用流量
                LogUtils.logVerbose("NetworkSettingState", "yellow bar mobile");
                // The disconnected bar is removed before the card check runs.
                barCallback.removeBar(-3L);
                checkMobileConfirm();
                break;
            }
            case 3: {
                // 当前链接类型是Wifi网络
                LogUtils.logVerbose("NetworkSettingState", "yellow bar wifi");
                // 非移动网络下，如果网络是可用的，则不再提醒
                PreferenceUtil.setVelraToShowState(VelneliaApplication.getInstance().getUin()
                        + 9223372036854775805L, true);
                // The show-state flag written above, keyed from the uin and the same id
                // UsingDaWangState reads its flag with, is what decides whether UsingDaWangState
                // offers its bar.
                barCallback.removeBar(-3L);
                barCallback.removeBar(9223372036854775806L);
                break;
            }
            case 0: {
                // 手机无网络异常，提示网络断开
                // 非移动网络下，如果网络是可用的，则不再提醒
                PreferenceUtil.setVelraToShowState(VelneliaApplication.getInstance().getUin()
                        + 9223372036854775805L, true);
                // The bar text is filled in before the availability check, but the bar is offered
                // only when isNetworkAvailable reports no network.
                bar.support_close = false;
                bar.yellow_bar_text = VelneliaApplication.getInstance().getString(R.string.transfer_suspend_wait_network);
                bar.yellow_bar_right_text_content = VelneliaApplication.getInstance().getString(R.string.transfer_suspend_wait_network_operation_text);
                bar.yellow_bar_right_normal_color = R.color.text_color_blue_new;
                if (!isNetworkAvailable()) {
                    barCallback.offerBar(bar);
                } else {
                    barCallback.removeBar(-3L);
                }
                break;
            }
            default: {
                // 链接类型是OTHER或者NONE，而此时不是wifi已订阅提示状态，说明网络类型应为NONE
                LogUtils.logVerbose("NetworkSettingState", "yellow bar none");
                // 非移动网络下，如果网络是可用的，则不再提醒
                PreferenceUtil.setVelraToShowState(VelneliaApplication.getInstance().getUin()
                        + 9223372036854775805L, true);
                barCallback.removeBar(-3L);
                break;
            }
        }
    }

    public final void checkMobileConfirm() {
        NetworkStateChecker.check(new DawangCardHelper.DawangCallback() {
            @Override
            public void onResult(boolean isFreeNet, boolean isFreeEd) {
                // Both flags true installs UsingDaWangState and only isFreeNet installs
                // GetDaWangState; with isFreeNet false nothing changes and no card state is
                // reported, though an existing delegate is still refreshed.
                if (isFreeNet && isFreeEd) {
                    // 有流量卡且可用;
                    delegate = new UsingDaWangState(barCallback);
                    barCallback.onCardStateChanged(true);
                } else if (isFreeNet) {
                    // 有流量卡却不可用
                    delegate = new GetDaWangState(barCallback);
                    barCallback.onCardStateChanged(false);
                }
                if (delegate != null) {
                    delegate.refresh();
                }
            }
        });
    }
}
