/*
 * Bridges a download listener to a suspended coroutine. The coroutine waits on the continuation,
 * and either the finish or the removal callback resumes it with a Boolean result. Progress
 * callbacks only log.
 */
package com.qq.qcloud.utils

import app.download.DownloadRequest
import app.download.DownloadResponse
import app.download.DownloadListener2 as IDownloadListener2
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class DownloadListener2(private val cont: CancellableContinuation<Boolean>) : IDownloadListener2 {
    override fun onFinish(request: DownloadRequest?, b: Boolean, resp: DownloadResponse?) {
        LogUtils.logDebug("DOWNLOAD_SUSPEND", "download done, ${request?.url}")
        // Passes the library's success flag through unchanged, so a failed finish yields false,
        // the same result as a removal.
        cont.resume(b)
    }

    override fun onProgress(request: DownloadRequest?, l: Long, percent: Float, total: Long, speed: Long, remaining: Long) {
        LogUtils.logDebug("DOWNLOAD_SUSPEND", "download on progress, ${request?.url} $percent")
    }

    override fun onRemoved(request: DownloadRequest?) {
        LogUtils.logWarn("DOWNLOAD_SUSPEND", "download cancelled, ${request?.url}")
        // resume false to keep going through this funtion/flow after cancelled Download
        cont.resume(false)
    }
}
