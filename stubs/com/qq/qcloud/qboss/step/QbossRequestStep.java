// Stand-in for the qboss ad backend request: no qboss ad backend is served to this app, so the request fails and no new ads arrive.
package com.qq.qcloud.qboss.step;

import com.qq.qcloud.activity.splash.task.chain.base.Step;
import com.qq.qcloud.activity.splash.task.chain.base.StepCallback;
import com.qq.qcloud.qboss.model.QbossData;

import java.util.List;

/**
 * Asks the qboss backend for the ads of one app id and merges them into that id's data list. No
 * qboss ad backend is served to this app, so every request fails and the list keeps what was
 * loaded: no new ads are shown.
 */
public abstract class QbossRequestStep implements Step {
    protected final List<QbossData> dataList;
    protected final int appId;

    protected QbossRequestStep(List<QbossData> dataList, int appId) {
        this.dataList = dataList;
        this.appId = appId;
    }

    public int getAppId() {
        return appId;
    }

    @Override
    public void execute(StepCallback callback) {
        callback.onResult(false);
    }

    @Override
    public void cancel() {
    }
}
