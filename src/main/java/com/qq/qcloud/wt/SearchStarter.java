/*
 * Receives the start result, which may come on another thread, and posts to the UI thread. There
 * it either starts an animated search or only updates the wifi state.
 */
package com.qq.qcloud.wt;

import com.qq.qcloud.wt.core.WtStartCallback;

/** 设备与控制点启动后：启动成功则开始搜索（带雷达动画），否则只刷新 wifi 状态 */
class SearchStarter implements WtStartCallback {
    private final WifiTransferMain main;

    SearchStarter(WifiTransferMain main) {
        this.main = main;
    }

    @Override
    public void onResult(final boolean started) {
        // started is final so the inner Runnable can capture it.
        main.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    main.searchWithAnimation(true);
                } else {
                    main.updateWifiState();
                }
            }
        });
    }
}
