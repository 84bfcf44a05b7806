/*
 * Extends Animation with a nested set of string constants naming how a group plays its animations:
 * all at once or one after another.
 */
package com.tencent.ams.mosaic.jsengine.animation.group;

import com.tencent.ams.mosaic.jsengine.animation.Animation;
import com.tencent.ams.mosaic.jsengine.annotation.JSAgent;
import com.tencent.ams.mosaic.jsengine.annotation.MethodScope;

@JSAgent(methodScope = MethodScope.SPECIFIED)
public interface GroupAnimation extends Animation {

    @interface PlayBackOrder {
        String PARALLEL = "Parallel";
        String SERIAL = "Serial";
    }

}
