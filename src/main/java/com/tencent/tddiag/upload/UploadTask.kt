/*
 * Holds one upload job: where it goes, client details, time range, retry count, extra paths, type,
 * size limit and identifiers. Fields marked Transient are skipped by Gson serialization, so only
 * the plain fields survive a save and reload; the transient ones hold runtime state such as the
 * listener, ticket, part count and ETags, and timing marks.
 */
package com.tencent.tddiag.upload

import com.tencent.tddiag.protocol.ClientInfo
import com.tencent.tddiag.protocol.TmpCosSecretInfo
import com.tencent.tddiag.protocol.UploadListener
import com.tencent.tddiag.protocol.UploadType
import kotlin.jvm.JvmField
import kotlin.jvm.Transient

class UploadTask {
    @JvmField
    var objectKey: String? = null
    @JvmField
    var url: String? = null
    @JvmField
    var clientInfo: ClientInfo? = null
    @JvmField
    var taskId = 0L
    @JvmField
    var startTimestamp = 0L
    @JvmField
    var endTimestamp = 0L
    /**
     * Counts retries; kept across serialization.
     */
    @JvmField
    var retryCount = 0
    @JvmField
    var includeCache = false
    @JvmField
    var extraPathList: List<String>? = null
    @JvmField
    var extraInfo: String? = null
    @UploadType
    @JvmField
    var uploadType: Int = 0
    @JvmField
    var sizeLimit: Long = 0L
    @JvmField
    var taskKey: String? = null
    @JvmField
    var uploadId: String? = null
    @JvmField
    var label: String? = null
    @JvmField
    var summary: String? = null
    /**
     * Runtime only; null after the task is reloaded.
     */
    @Transient
    var listener: UploadListener? = null
    @Transient
    var disableAsyncRetry = false
    @Transient var ticket: TmpCosSecretInfo? = null
    @Transient var urlPrefix: String? = null
    @Transient var tmpPath: String? = null
    @Transient var partCount: Int = 0
    @Transient var etagList: Array<String?>? = null
    @Transient var zipSize: Long = 0
    @Transient var packStartTime: Long = 0
    @Transient var uploadStartTime: Long = 0
    @Transient var finishStartTime: Long = 0

    /**
     * Not transient, so the archive name survives serialization.
     */
    @JvmField var zipName: String? = null
}
