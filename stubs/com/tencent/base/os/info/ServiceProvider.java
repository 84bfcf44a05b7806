// Stand-in for the base library of the WNS client: the mobile operator of the device.
package com.tencent.base.os.info;

public enum ServiceProvider {
    NONE, CHINA_MOBILE, CHINA_UNICOM, CHINA_TELECOM;

    public String getName() {
        return name().toLowerCase();
    }
}
