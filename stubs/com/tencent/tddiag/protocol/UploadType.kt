// Stand-in for the diagnosis SDK's upload type marker: 1 pulled by the server, 2 by the user, 3 automatic.
package com.tencent.tddiag.protocol

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY)
annotation class UploadType
