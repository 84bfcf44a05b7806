package com.velnelia.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 参数的class和请求的class之间的映射,用于自动生成方法的时候判断类型
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.FIELD})
public @interface ArgClazz2ReqClazz {

}
