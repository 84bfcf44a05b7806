// Stand-in for the ad SDK's callback of showing a dynamic native ad.
package com.qq.e.comm.plugin.dynamic.callback;

import com.tencent.ams.dsdk.core.mosaic.DKMosaicEngine;

public interface MosaicShowCallback {
    void onShow(DKMosaicEngine engine);

    void onShowFailed(MosaicError error);
}
