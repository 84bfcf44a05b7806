// Stand-in for the upgrade SDK's strategy: what the upgrade server tells a client about a new version.
package com.tencent.upgrade.bean;

public class UpgradeStrategy {

    private final ClientInfo clientInfo;

    public UpgradeStrategy(ClientInfo clientInfo) {
        this.clientInfo = clientInfo;
    }

    public ClientInfo getClientInfo() {
        return clientInfo;
    }

    public static class ClientInfo {
        public String description;
    }
}
