/*
 * Drives hotspot steps for WifiTransferMain from the creatingAp and closingAp flags it reads and
 * clears: after a create, success marks the hotspot and starts a search, while failure shows a
 * toast; after a close, wifi is turned on again. Every broadcast ends by refreshing the shown wifi
 * state, whatever the state was.
 */
package com.qq.qcloud.wt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qq.qcloud.R;
import com.qq.qcloud.wt.util.ToastUtil;

/**
 * 热点状态变化（android.net.wifi.WIFI_AP_STATE_CHANGED）：热点建好后开始搜索，建立失败时提示；关闭热点后重新打开 wifi
 */
class ApStateReceiver extends BroadcastReceiver {
    private static final int AP_STATE_DISABLED = 1;
    private static final int AP_STATE_ENABLED = 3;
    private static final int AP_STATE_FAILED = 4;

    private final WifiTransferMain main;

    ApStateReceiver(WifiTransferMain main) {
        this.main = main;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra counts as failed.
        int state = intent.getIntExtra("wifi_state", AP_STATE_FAILED);
        // from API 11 the states are numbered from 10
        if (state >= 10) {
            // For example, 13 becomes 3, which counts as enabled.
            state -= 10;
        }
        if (main.creatingAp && (state == AP_STATE_ENABLED || state == AP_STATE_FAILED)) {
            main.creatingAp = false;
            main.dismissProgressDialog();
            if (state == AP_STATE_FAILED) {
                ToastUtil.showToast(R.string.create_wifi_ap_fail);
            } else {
                main.apJustClosed = true;
                main.searchAfterStart();
            }
        } else if (main.closingAp && state == AP_STATE_DISABLED) {
            main.closingAp = false;
            main.openWifi(true);
        }
        main.updateWifiState();
    }
}
