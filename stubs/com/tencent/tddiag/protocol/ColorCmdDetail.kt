// Stand-in for the diagnosis SDK's short-term colour (log level) command.
package com.tencent.tddiag.protocol

import com.google.gson.annotations.SerializedName

class ColorCmdDetail {
    @SerializedName("task_id")
    @JvmField
    var taskId: Long = 0L

    @LogLevel
    @JvmField
    var level: Int = 7

    /** End of the command, in seconds of server time. */
    @SerializedName("end_timestamp")
    @JvmField
    var endTimestamp: Long = 0L
}
