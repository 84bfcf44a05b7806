package com.qq.qcloud.helper;

import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.NetworkState;
import com.tencent.base.os.info.NetworkType;

/**
 * Sorts network states for screens that react to changes: state type 0 is no network, 1 a mobile
 * network, 2 wifi or ethernet. The network type is the current NetworkType's ordinal (3 is 3G).
 */
public class NetworkStateHelper {
    private static final NetworkStateHelper INSTANCE = new NetworkStateHelper();

    public static NetworkStateHelper getInstance() {
        return INSTANCE;
    }

    public int getStateType(NetworkState state) {
        if (state == null || !state.isConnected()) {
            return 0;
        }
        if (state.getType() == NetworkType.WIFI || state.getType() == NetworkType.ETHERNET) {
            return 2;
        }
        return 1;
    }

    public int getNetworkType() {
        NetworkType type = NetworkDash.getType();
        return type == null ? 0 : type.ordinal();
    }
}
