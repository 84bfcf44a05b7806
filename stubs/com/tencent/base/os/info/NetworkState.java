// Stand-in for the base library of the WNS client: the network as seen at one moment.
package com.tencent.base.os.info;

import java.util.Objects;

public final class NetworkState {
    private final boolean connected;
    private final NetworkType type;
    private final String apnName;

    public NetworkState(boolean connected, NetworkType type, String apnName) {
        this.connected = connected;
        this.type = type;
        this.apnName = apnName;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isAvailable() {
        return connected;
    }

    public NetworkType getType() {
        return type;
    }

    public String getApnName() {
        return apnName;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NetworkState)) {
            return false;
        }
        NetworkState s = (NetworkState) o;
        return connected == s.connected && type == s.type && Objects.equals(apnName, s.apnName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(connected, type, apnName);
    }

    @Override
    public String toString() {
        return "NetworkState[" + connected + ", " + type + ", " + apnName + "]";
    }
}
