// Stand-in for the ad SDK's stat builder: the trace fields of a click.
package com.qq.e.comm.plugin.device;

import com.qq.e.comm.plugin.base.ad.clickcomponent.ClickInfo;
import com.qq.e.comm.plugin.base.ad.model.AdModel;
import com.qq.e.comm.plugin.stat.StatTraceInfo;

public class StatParamsBuilder {
    public static StatTraceInfo build(ClickInfo clickInfo, String posId) {
        StatTraceInfo info = new StatTraceInfo();
        AdModel ad = clickInfo == null ? null : clickInfo.getAdData();
        if (ad != null) {
            info.setPosId(posId != null ? posId : ad.getPosId()).setCl(ad.getCl()).setTraceId(ad.getTraceId());
        } else {
            info.setPosId(posId);
        }
        return info;
    }
}
