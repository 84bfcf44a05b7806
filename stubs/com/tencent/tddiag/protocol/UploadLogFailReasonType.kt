// Stand-in for the diagnosis SDK's upload failure reason marker (1 network, 2 pack, 3 io, 4 upload, 5 no log, -2 label limited).
package com.tencent.tddiag.protocol

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY)
annotation class UploadLogFailReasonType
