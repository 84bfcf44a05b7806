// Stand-in for the map SDK's animation listener that only cares about the end.
package com.tencent.mapsdk.raster.config;

import android.view.animation.Animation;

public abstract class AnimationEndListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
