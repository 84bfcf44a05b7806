// Stand-in for the diagnosis SDK's acknowledgement of the commands of a log config answer.
package com.tencent.tddiag.protocol

import com.google.gson.annotations.SerializedName

class ReqUpdateLogConfigStatus {
    @SerializedName("client_info")
    @JvmField
    var clientInfo: ClientInfo? = null

    @JvmField
    var seq: Int = 0

    @JvmField
    var timestamp: Long = 0L

    @SerializedName("color_log_cmd_info")
    @JvmField
    var colorLogCmdInfo: ColorLogCmdInfo? = null

    @SerializedName("pull_log_cmd_infos")
    @JvmField
    var pullLogCmdInfos: List<PullLogCmdInfo>? = null
}
