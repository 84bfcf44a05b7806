// Stand-in for the diagnosis SDK's acknowledgement of a colour command.
package com.tencent.tddiag.protocol

import com.google.gson.annotations.SerializedName

class ColorLogCmdInfo(
    @SerializedName("task_id")
    @JvmField
    var taskId: Long = 0L
)
