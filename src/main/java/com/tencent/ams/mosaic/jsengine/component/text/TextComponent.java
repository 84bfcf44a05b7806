/*
 * Extends Component with string constants for text alignment (left, center, right) and text weight
 * (normal, bold).
 */
package com.tencent.ams.mosaic.jsengine.component.text;

import com.tencent.ams.mosaic.jsengine.annotation.JSAgent;
import com.tencent.ams.mosaic.jsengine.component.Component;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@JSAgent
public interface TextComponent extends Component {

    /**
     * Source-retained like TextStyle, so it only marks values at compile time and is absent at run
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface TextAlign {
        String LEFT = "left";
        String CENTER = "center";
        String RIGHT = "right";
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface TextStyle {
        String NORMAL = "normal";
        String BOLD = "bold";
    }
}
