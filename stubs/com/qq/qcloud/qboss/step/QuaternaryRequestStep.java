// Stand-in for the qboss ad backend request: no qboss ad backend is served to this app, so the request fails and no new ads arrive.
package com.qq.qcloud.qboss.step;

import com.qq.qcloud.qboss.model.QbossData;

import java.util.List;

/**
 * The qboss request of an app id of the quaternary group.
 */
public class QuaternaryRequestStep extends QbossRequestStep {
    public QuaternaryRequestStep(List<QbossData> dataList, int appId) {
        super(dataList, appId);
    }
}
