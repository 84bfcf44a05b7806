// Stand-in for the diagnosis SDK's answer to an upload status report: the upload ticket and where to put the file.
package com.tencent.tddiag.protocol

import com.google.gson.annotations.SerializedName

class RspUpdateLogUploadStatus {
    @JvmField
    var code: Int = 0

    @JvmField
    var msg: String? = null

    /** Server time, in seconds. */
    @SerializedName("server_time")
    @JvmField
    var serverTime: Long = 0L

    @SerializedName("cos_secret_info")
    @JvmField
    var cosSecretInfo: TmpCosSecretInfo? = null

    @SerializedName("upload_url")
    @JvmField
    var uploadUrl: String? = null
}
