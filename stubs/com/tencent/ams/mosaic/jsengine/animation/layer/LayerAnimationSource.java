// Stand-in for the mosaic JS engine's animation of a layer component: builds the fusion animator that plays it.
package com.tencent.ams.mosaic.jsengine.animation.layer;

public interface LayerAnimationSource {
    /** Returns the animator for the component's layer. */
    Object d(a_2<?> component);
}
