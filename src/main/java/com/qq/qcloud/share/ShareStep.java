/*
 * Holds ShareStepDef, an annotation kept only in source and dropped at compile time.
 */
package com.qq.qcloud.share;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ShareStep {

    @Retention(RetentionPolicy.SOURCE)
    public @interface ShareStepDef {
    }
}
