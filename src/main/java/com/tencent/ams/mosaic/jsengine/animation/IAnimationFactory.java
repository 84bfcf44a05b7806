/*
 * Holds the string names of three animation kinds inside a nested annotation that only serves as a
 * constant holder.
 */
package com.tencent.ams.mosaic.jsengine.animation;

import com.tencent.ams.mosaic.jsengine.annotation.JSAgent;

@JSAgent
interface IAnimationFactory {

    @interface AnimationType {
        String BASIC = "Basic";
        String FRAME = "Frame";
        String GROUP = "Group";
    }
}
