// Stand-in for the ad SDK's product type check.
package com.qq.e.comm.plugin.device;

public class AdTypeUtil {
    /** Product types 12 (Android app) and 1000 (app store app) are app downloads. */
    public static boolean isDownloadAd(int productType) {
        return productType == 12 || productType == 1000;
    }
}
