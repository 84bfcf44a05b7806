// Stand-in for the ad SDK's converter of an ad into the dynamic widget library's ad description.
package com.qq.e.comm.plugin.base.ad.convert;

import com.qq.e.comm.plugin.base.ad.model.AdModel;
import com.tencent.ams.dynamicwidget.data.AdInfo;

public class AdInfoConverter {
    public static AdInfo convert(AdModel adModel) {
        if (adModel == null) {
            return new AdInfo(null, null);
        }
        return new AdInfo(adModel.getAdId(), adModel.getTemplateId());
    }
}
