// Stand-in for the diagnosis SDK's pull-log command: the server asks for the logs of a time window.
package com.tencent.tddiag.protocol

import com.google.gson.annotations.SerializedName

class PullLogCmdInfo(
    @SerializedName("task_id")
    @JvmField
    var taskId: Long = 0L
) {
    /** Window start, in seconds. */
    @SerializedName("start_timestamp")
    @JvmField
    var startTimestamp: Long = 0L

    /** Window end, in seconds. */
    @SerializedName("end_timestamp")
    @JvmField
    var endTimestamp: Long = 0L

    /** Further files to upload with the logs. */
    @SerializedName("path_list")
    @JvmField
    var pathList: List<String>? = null
}
