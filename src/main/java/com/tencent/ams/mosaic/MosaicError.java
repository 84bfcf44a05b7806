/*
 * Holds two annotations, for engine and view creation failure reasons, both kept only in source
 * and dropped at compile time.
 */
package com.tencent.ams.mosaic;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MosaicError {

    @Retention(RetentionPolicy.SOURCE)
    public @interface MosaicEngineCreateFailReason {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface MosaicViewCreateFailReason {
    }
}
