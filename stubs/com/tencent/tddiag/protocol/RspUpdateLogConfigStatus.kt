// Stand-in for the diagnosis SDK's answer to a config status update.
package com.tencent.tddiag.protocol

class RspUpdateLogConfigStatus {
    @JvmField
    var code: Int = 0

    @JvmField
    var msg: String? = null
}
