// Stand-in for the ad SDK's host abilities lent to a dynamic page: its download manager.
package com.qq.e.comm.plugin.base.dynamic;

import android.content.Context;

import com.qq.e.comm.plugin.base.ad.model.AdModel;
import com.tencent.ams.dsdk.core.DKCustomAbilityProvider;
import com.tencent.ams.dsdk.download.DKDownloadManager;

public class DynamicAdapter implements DKCustomAbilityProvider {
    private final AdModel adModel;

    public DynamicAdapter(AdModel adModel) {
        this.adModel = adModel;
    }

    @Override
    public DKDownloadManager getDownloadManager(Context context) {
        return new DynamicDownloadManager(adModel);
    }
}
