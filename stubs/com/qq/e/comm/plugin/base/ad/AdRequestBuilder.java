// Stand-in for the ad SDK's request builder: the post fields of an ad request, as a host's custom data generator receives them.
package com.qq.e.comm.plugin.base.ad;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.net.rr.PlainRequest;
import com.qq.e.comm.plugin.base.ad.model.AdRequest;

import java.util.HashMap;
import java.util.Map;

public class AdRequestBuilder {
    public static Map<String, String> buildParams(PlainRequest request, GDTADManager manager, AdRequest adRequest) {
        Map<String, String> params = new HashMap<>();
        if (manager != null && manager.getAppId() != null) {
            params.put("appid", manager.getAppId());
        }
        if (adRequest != null) {
            params.put("posid", String.valueOf(adRequest.posId));
            params.put("count", String.valueOf(adRequest.adCount));
            params.put("adtype", String.valueOf(adRequest.adTypeId));
            params.put("placement", String.valueOf(adRequest.placement));
        }
        return params;
    }
}
