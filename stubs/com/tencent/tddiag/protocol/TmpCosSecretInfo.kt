// Stand-in for the diagnosis SDK's temporary storage credentials, as the log server hands them out.
package com.tencent.tddiag.protocol

import com.google.gson.annotations.SerializedName

class TmpCosSecretInfo {
    @SerializedName("secret_id")
    @JvmField
    var secretId: String? = null

    @SerializedName("secret_key")
    @JvmField
    var secretKey: String? = null

    @SerializedName("security_token")
    @JvmField
    var securityToken: String? = null

    /** Expiry, in seconds of server time. */
    @SerializedName("expired_time")
    @JvmField
    var expiredTime: Long = 0L
}
