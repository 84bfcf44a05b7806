package com.qq.qcloud.active;

import org.slf4j.LoggerFactory;

/**
 * The answer to a refused activity; the screen has closed already, so it is only logged.
 */
class RefuseCallback implements ActiveCommandTask.Callback {

    private final ShowActive activity;

    RefuseCallback(ShowActive activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int ret) {
        LoggerFactory.getLogger("ShowActive").info("refuse active, ret=" + ret);
    }
}
