// Stand-in for the ad SDK's version info: no ad SDK is present, so its version code is 0 and no version-gated feature is used.
package com.qq.e.comm.managers.status;

public class SDKStatus {
    public static int getSDKVersionCode() {
        return 0;
    }
}
