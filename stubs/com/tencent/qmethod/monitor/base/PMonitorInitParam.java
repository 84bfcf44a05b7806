// Stand-in for the privacy monitor's init parameters: the names of the properties the host gives it.
package com.tencent.qmethod.monitor.base;

public class PMonitorInitParam {
    public enum Property {
        APP_USER_ID,
        SYS_MODEL,
        SYS_BRAND,
        SYS_VERSION_INT
    }
}
