// Stand-in for the ad SDK's click info source of a landing page: the dynamic settings of the ad and its click check.
package com.qq.e.comm.plugin.click;

import org.json.JSONObject;

public interface ClickInfoProvider {
    JSONObject getDynamicInfo();

    ClickChecker getClickChecker();
}
