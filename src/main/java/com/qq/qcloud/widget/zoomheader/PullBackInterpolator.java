package com.qq.qcloud.widget.zoomheader;

import android.view.animation.Interpolator;

/**
 * Eases the header back to its base height: fast at first, slowing down as it settles.
 */
public class PullBackInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        float rest = 1.0f - input;
        return 1.0f - rest * rest * rest * rest;
    }
}
