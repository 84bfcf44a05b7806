// Stand-in for the diagnosis SDK's upload status report (1 uploading, 2 uploaded, 3 failed).
package com.tencent.tddiag.protocol

import com.google.gson.annotations.SerializedName

class ReqUpdateLogUploadStatus {
    @SerializedName("client_info")
    @JvmField
    var clientInfo: ClientInfo? = null

    @JvmField
    var seq: Int = 0

    @JvmField
    var timestamp: Long = 0L

    @SerializedName("pull_log_cmd_info")
    @JvmField
    var pullLogCmdInfo: PullLogCmdInfo? = null

    @SerializedName("auto_log_info")
    @JvmField
    var autoLogInfo: AutoLogInfo? = null

    @UploadType
    @SerializedName("upload_type")
    @JvmField
    var uploadType: Int = 0

    @SerializedName("upload_status")
    @JvmField
    var uploadStatus: Int = 0

    @SerializedName("cos_url")
    @JvmField
    var cosUrl: String? = null

    @SerializedName("ext_info")
    @JvmField
    var extInfo: String? = null

    @UploadLogFailReasonType
    @SerializedName("reason_type")
    @JvmField
    var reasonType: Int = 0

    @SerializedName("upload_fail_reason")
    @JvmField
    var uploadFailReason: String? = null

    @SerializedName("encrypted_version")
    @JvmField
    var encryptedVersion: String? = null
}
