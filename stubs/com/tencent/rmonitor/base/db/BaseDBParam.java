// Stand-in for the performance monitor (RMonitor): monitor reports go nowhere here; what every stored record is keyed by.
package com.tencent.rmonitor.base.db;

public class BaseDBParam {
    public final String appId;
    public final String uin;

    public BaseDBParam(String appId, String uin) {
        this.appId = appId;
        this.uin = uin;
    }
}
