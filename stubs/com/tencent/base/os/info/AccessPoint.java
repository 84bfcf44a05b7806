// Stand-in for the base library of the WNS client: the mobile access point and its operator.
package com.tencent.base.os.info;

public enum AccessPoint {
    NONE(ServiceProvider.NONE);

    private final ServiceProvider provider;

    AccessPoint(ServiceProvider provider) {
        this.provider = provider;
    }

    public String getName() {
        return name().toLowerCase();
    }

    public ServiceProvider getProvider() {
        return provider;
    }
}
