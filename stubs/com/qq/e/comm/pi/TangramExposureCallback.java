// Stand-in for the ad SDK's exposure callback: told once the ad's view has been seen enough.
package com.qq.e.comm.pi;

import android.view.View;

import java.lang.ref.WeakReference;

public interface TangramExposureCallback {
    void onExposure(WeakReference<View> containerView);
}
