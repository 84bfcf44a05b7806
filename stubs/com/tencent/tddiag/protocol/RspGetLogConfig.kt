// Stand-in for the diagnosis SDK's log config answer.
package com.tencent.tddiag.protocol

import com.google.gson.annotations.SerializedName

class RspGetLogConfig {
    @JvmField
    var code: Int = 0

    @JvmField
    var msg: String? = null

    @JvmField
    var version: String? = null

    /** Server time, in seconds. */
    @SerializedName("server_time")
    @JvmField
    var serverTime: Long = 0L

    /** Seconds until the next config request. */
    @SerializedName("req_interval")
    @JvmField
    var reqInterval: Long = 0L

    @SerializedName("color_info")
    @JvmField
    var colorInfo: ColorInfo? = null

    @SerializedName("pull_log_info")
    @JvmField
    var pullLogInfo: PullLogInfo? = null
}
