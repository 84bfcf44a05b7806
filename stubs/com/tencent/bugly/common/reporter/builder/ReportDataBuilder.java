// Stand-in for the crash and monitor reporter (Bugly): builds the identity a report is sent under.
package com.tencent.bugly.common.reporter.builder;

import com.tencent.rmonitor.base.meta.UserMeta;

public class ReportDataBuilder {
    public static String getClientIdentify(UserMeta userMeta) {
        return userMeta == null ? "" : userMeta.appId + "_" + userMeta.uin;
    }
}
