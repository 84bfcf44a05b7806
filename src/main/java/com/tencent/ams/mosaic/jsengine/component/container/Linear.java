/*
 * Defines the row and column direction values as string constants; both nested annotations have
 * source retention, so their uses are dropped by the compiler.
 */
package com.tencent.ams.mosaic.jsengine.component.container;

import com.tencent.ams.mosaic.jsengine.annotation.JSAgent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@JSAgent
public interface Linear {

    @Retention(RetentionPolicy.SOURCE)
    @interface Direction {
        String ROW = "row";
        String COLUMN = "column";
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface AlignItems {
    }

}
