/*
 * Element-free marker for types, recorded in class files yet invisible to runtime reflection.
 */
package com.velnelia.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface BindArg {

}
