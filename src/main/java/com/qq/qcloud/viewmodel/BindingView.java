/*
 * Tags a type with a layout resource id; SOURCE retention means only tools reading the source can
 * see it, not code at run time.
 */
package com.qq.qcloud.viewmodel;

import androidx.annotation.LayoutRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE})
public @interface BindingView {
    @LayoutRes int value();
}
