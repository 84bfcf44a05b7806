// Stand-in for the diagnosis SDK's log config request.
package com.tencent.tddiag.protocol

import com.google.gson.annotations.SerializedName

class ReqGetLogConfig {
    @SerializedName("client_info")
    @JvmField
    var clientInfo: ClientInfo? = null

    @SerializedName("is_color_state")
    @JvmField
    var isColorState: Boolean = false

    @JvmField
    var seq: Int = 0

    @JvmField
    var timestamp: Long = 0L

    @JvmField
    var version: String? = null
}
