// Stand-in for the performance monitor (RMonitor): monitor reports go nowhere here; the user and app a report is made for.
package com.tencent.rmonitor.base.meta;

public class UserMeta {
    public String appId = "";
    public String uin = "";
}
