package com.qq.qcloud.network;

import com.qq.qcloud.helper.NetworkHelper;
import com.qq.qcloud.utils.PreferenceUtil;

/**
 * Which networks uploads and downloads may use: -1 means any network, 3 means Wi-Fi only. The
 * choice is stored per user and checked against the current network.
 */
public class NetworkMonitor {
    private static volatile NetworkMonitor instance;

    public static NetworkMonitor getInstance() {
        if (instance == null) {
            synchronized (NetworkMonitor.class) {
                if (instance == null) {
                    instance = new NetworkMonitor();
                }
            }
        }
        return instance;
    }

    public int getUploadNetType() {
        return PreferenceUtil.getUploadNetType();
    }

    /**
     * Stores the choice and hands it to the network helper, which keeps the preferred network.
     */
    public void setUploadNetType(int netType) {
        PreferenceUtil.setIntByKeyOrRaw("key_upload_net_type", true, netType);
        NetworkHelper.getInstance().preferredNetwork.set(netType);
    }

    /**
     * No network never allows a transfer; Wi-Fi only allows it on Wi-Fi alone.
     */
    public boolean isNetworkAllowed() {
        NetworkHelper helper = NetworkHelper.getInstance();
        int current = helper.refreshNetworkType();
        if (helper.isNoNetworkType(current)) {
            return false;
        }
        if (getUploadNetType() == 3) {
            return helper.isWifiType(current);
        }
        return true;
    }

    /** The current network type: 0 none, 3 Wi-Fi, 1, 2 or 20 mobile. */
    public int getNetworkType() {
        return NetworkHelper.getInstance().refreshNetworkType();
    }

    public boolean isNetworkConnected() {
        return !NetworkHelper.getInstance().isNoNetworkType(getNetworkType());
    }
}
