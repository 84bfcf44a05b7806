// Stand-in for the base library of the WNS client: told when the network changes.
package com.tencent.base.os.info;

public interface NetworkStateListener {
    void onNetworkStateChanged(NetworkState oldState, NetworkState newState);
}
