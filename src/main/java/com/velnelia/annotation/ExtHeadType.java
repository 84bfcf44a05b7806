package com.velnelia.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The extension head type a command is sent with, e.g. {@code @ExtHeadType(27)}. Class retention
 * only, like the other binding markers.
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface ExtHeadType {
    int value();
}
