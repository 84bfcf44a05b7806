/*
 * Plain holder pairing a required label with a nullable summary.
 */
package com.tencent.tddiag.protocol

import kotlin.jvm.JvmField

class AutoLogInfo (

    //上报原因描述
    @JvmField
    var label: String,

    //具体到上报时的描述
    @JvmField
    var summary: String?

)
