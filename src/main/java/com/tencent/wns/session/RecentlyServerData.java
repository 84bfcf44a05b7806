package com.tencent.wns.session;

/**
 * What is remembered of a network: the server the last good session on it used.
 */
public class RecentlyServerData {
    private ServerProfile serverProfile;

    public RecentlyServerData(ServerProfile serverProfile) {
        this.serverProfile = serverProfile;
    }

    public ServerProfile getServerProfile() {
        return serverProfile;
    }

    public void setServerProfile(ServerProfile serverProfile) {
        this.serverProfile = serverProfile;
    }
}
