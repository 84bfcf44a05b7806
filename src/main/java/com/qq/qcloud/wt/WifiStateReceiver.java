/*
 * Handles Wi-Fi broadcasts for WifiTransferMain by using its fields directly. If that screen is
 * waiting for Wi-Fi and Wi-Fi is now connected, it clears the wait, closes the dialog, shows the
 * tip and starts a search. Every broadcast also sends message 156.
 */
package com.qq.qcloud.wt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qq.qcloud.widget.ToastBuilder;
import com.qq.qcloud.wt.util.NetworkUtil;

/** wifi 状态变化：正在打开的 wifi 连上后关闭进度框、提示并开始搜索；页面刷新 wifi 状态（消息 156） */
class WifiStateReceiver extends BroadcastReceiver {
    private final WifiTransferMain main;

    WifiStateReceiver(WifiTransferMain main) {
        this.main = main;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (main.openingWifi && NetworkUtil.isWifiConnected(context)) {
            // The flag is cleared first, so a later broadcast does not show the tip or start a
            // search again.
            main.openingWifi = false;
            main.dismissProgressDialog();
            new ToastBuilder(main).setText(main.openWifiTip).show();
            main.searchAfterStart();
        }
        main.handler.sendEmptyMessage(156);
    }
}
