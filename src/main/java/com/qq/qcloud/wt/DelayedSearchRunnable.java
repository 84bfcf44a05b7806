/*
 * Calls WifiTransferMain.searchAfterStart when run; any delay comes from whoever posts it.
 */
package com.qq.qcloud.wt;

/** 列表为空时回到页面稍后开始搜索 */
class DelayedSearchRunnable implements Runnable {
    private final WifiTransferMain main;

    DelayedSearchRunnable(WifiTransferMain main) {
        this.main = main;
    }

    @Override
    public void run() {
        main.searchAfterStart();
    }
}
