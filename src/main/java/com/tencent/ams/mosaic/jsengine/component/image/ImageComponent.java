/*
 * Extends Component with string constants for the scale types an image accepts, spelled in camel
 * case such as fitXY and centerCrop.
 */
package com.tencent.ams.mosaic.jsengine.component.image;

import com.tencent.ams.mosaic.jsengine.annotation.JSAgent;
import com.tencent.ams.mosaic.jsengine.component.Component;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@JSAgent
public interface ImageComponent extends Component {

    /**
     * Source retention keeps this annotation out of compiled classes, so the string values
     * themselves are what callers pass around.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ScaleType {
        String FIT_XY = "fitXY";
        String FIT_START = "fitStart";
        String FIT_CENTER = "fitCenter";
        String FIT_END = "fitEnd";
        String CENTER = "center";
        String CENTER_CROP = "centerCrop";
        String CENTER_INSIDE = "centerInside";
    }
}
