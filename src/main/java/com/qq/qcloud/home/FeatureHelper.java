package com.qq.qcloud.home;

import android.content.Context;

/**
 * Tells the home screen whether the user has taken a feature into use (passed its first-use
 * guide, which counts it with the {@link HomeTracker}), so the guide is not shown again.
 */
class FeatureHelper {
    private final HomeTracker tracker;

    FeatureHelper(Context context) {
        tracker = new HomeTracker(context);
    }

    boolean isFeatureUsed(String feature) {
        return tracker.getCount(feature) > 0;
    }
}
