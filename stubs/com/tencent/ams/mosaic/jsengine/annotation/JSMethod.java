// Stand-in for the mosaic JS engine's marker of the methods scripts may call under MethodScope.SPECIFIED.
package com.tencent.ams.mosaic.jsengine.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSMethod {
}
