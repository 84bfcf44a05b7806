// Stand-in for the ad SDK's record of the SDK and script versions in use and the ad being shown.
package com.qq.e.comm.plugin.base.ad.model;

import com.qq.e.comm.managers.status.SDKStatus;

public class SdkInfoHolder {
    private static final SdkInfoHolder INSTANCE = new SdkInfoHolder();
    private volatile Object adInfo;
    private volatile String jsVersion = "";

    public static SdkInfoHolder getInstance() {
        return INSTANCE;
    }

    public String getSdkVersion() {
        return String.valueOf(SDKStatus.getSDKVersionCode());
    }

    /** The version of the reward page script; none is downloaded here. */
    public String getJsVersion() {
        return jsVersion;
    }

    public void setAdInfo(Object adInfo) {
        this.adInfo = adInfo;
    }

    public Object getAdInfo() {
        return adInfo;
    }

    /** Reads the versions again. */
    public void refresh() {
        jsVersion = "";
    }

    public void clear() {
        adInfo = null;
    }
}
