// Stand-in for the qboss ad backend request: no qboss ad backend is served to this app, so the request fails and no new ads arrive.
package com.qq.qcloud.qboss.step;

import com.qq.qcloud.qboss.model.QbossData;

import java.util.List;

/**
 * The qboss request of the tertiary group, which holds the single app id 2428.
 */
public class TertiaryRequestStep extends QbossRequestStep {
    public static final int APP_ID = 2428;

    public TertiaryRequestStep(List<QbossData> dataList) {
        super(dataList, APP_ID);
    }
}
