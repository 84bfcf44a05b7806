// Stand-in for the diagnosis SDK's upload callback, called on the main thread.
package com.tencent.tddiag.protocol

interface UploadListener {
    fun onStart()

    /** @param percent 0..100 */
    fun onProgress(percent: Int)

    fun onSuccess()

    fun onFailure(code: Int)
}
