// Stand-in for the diagnosis SDK's platform marker: 1 is Android.
package com.tencent.tddiag.protocol

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY)
annotation class PlatformType
