// Stand-in for the diagnosis SDK's pull-log block of a log config answer.
package com.tencent.tddiag.protocol

import com.google.gson.annotations.SerializedName

class PullLogInfo {
    @SerializedName("cmd_infos")
    @JvmField
    var cmdInfos: List<PullLogCmdInfo>? = null
}
