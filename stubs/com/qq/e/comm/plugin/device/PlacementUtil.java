// Stand-in for the ad SDK's check of which placements may show a dynamic landing page: one with an id.
package com.qq.e.comm.plugin.device;

public class PlacementUtil {
    public static boolean isSupported(String placementId) {
        return placementId != null && placementId.length() > 0;
    }
}
