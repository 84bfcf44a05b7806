// Stand-in for the performance monitor (RMonitor): monitor reports go nowhere here; the process-wide monitor state. No database is set up, so nothing is stored.
package com.tencent.rmonitor.base.meta;

import com.tencent.rmonitor.base.db.BaseDBParam;

import db.DBHelper;

public class BaseInfo {
    public static UserMeta userMeta = new UserMeta();
    public static DBHelper dbHelper = null;

    public static BaseDBParam makeBaseDBParam() {
        return new BaseDBParam(userMeta.appId, userMeta.uin);
    }
}
