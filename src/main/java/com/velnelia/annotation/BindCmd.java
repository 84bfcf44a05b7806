package com.velnelia.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds a request argument class or a send method to its command id, e.g. {@code @BindCmd(2634)}.
 * Class retention only, for build-time processing like the other binding markers.
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface BindCmd {
    int value();
}
