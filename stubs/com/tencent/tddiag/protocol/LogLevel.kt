// Stand-in for the diagnosis SDK's log level marker: levels 1 (most verbose) to 7 (off).
package com.tencent.tddiag.protocol

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY)
annotation class LogLevel
