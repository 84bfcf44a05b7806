// Stand-in for the mosaic JS engine's marker of interfaces that scripts may call.
package com.tencent.ams.mosaic.jsengine.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JSAgent {
    MethodScope methodScope() default MethodScope.ALL;
}
