// Stand-in for the device-info gatherer SDK (gathererga): the mark on a provider method that names the info it gives and the permissions it needs.
package com.tencent.gathererga.core.internal.provider;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface InfoID {
    int id();

    String[] permissions() default {};
}
