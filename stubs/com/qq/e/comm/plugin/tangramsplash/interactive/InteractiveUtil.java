// Stand-in for the ad SDK's interactive splash helpers.
package com.qq.e.comm.plugin.tangramsplash.interactive;

import com.qq.e.comm.plugin.base.ad.model.AdData;
import com.qq.e.comm.plugin.base.ad.model.InteractiveInfo;

public class InteractiveUtil {
    /** The URL of the ad's egg page, or null when it has none. */
    public static String getEggPageUrl(AdData adData) {
        InteractiveInfo info = adData == null ? null : adData.getInteractiveInfo();
        InteractiveInfo.EasterEggInfo egg = info == null ? null : info.getEasterEggInfo();
        return egg == null ? null : egg.iconUrl;
    }
}
