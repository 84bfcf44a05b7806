/*
 * Wraps callback-based request, JCE and download APIs as suspend functions. Each one builds a
 * continuation-backed callback, hands it to the underlying channel or download manager, and
 * returns whatever value that callback resumes with. Failures come back as null or false rather
 * than as exceptions. Only the download path is cancellable, where coroutine cancellation is tied
 * to cancelling the request.
 */
package com.qq.qcloud.utils

import app.wns.JceChannel
import com.qq.qcloud.proto.cmd.AnnoCmdChannel
import com.qq.qcloud.proto.helper.QQDiskReqArg
import com.qq.taf.jce.JceStruct
import download.DownloadStatusHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.suspendCoroutine
import download.DownloadManager2
/**
 * 常用方法转换成 suspend 版本
 */
object SuspendCallFunctions {
    /**
     * 异步发送request，将callback封装成rsp返回。
     */
    suspend fun <T : QQDiskReqArg.Req_Arg_Base, S> sendRequest(req: T) = suspendCoroutine<S?> { cont ->
        AnnoCmdChannel.sendCmdAnnoAsyn<T, S>(req, RequestCallback(cont, req))
    }

    // return true if download completes successfully
    suspend fun simpleDownload(
            url: String,
            dirPath: String,
            fileName: String,
            cookie: String? = null,
            autoRename: Boolean = true,
            priority: Boolean = true): Boolean = withContext(Dispatchers.IO) {
        // The request is created first so that the cancellation handler has a request to cancel.
        // Starting the download comes last, after the listener and the handler are both in place.
        suspendCancellableCoroutine { cont ->
            val downloadRequest = DownloadStatusHelper.createRequest(
                    url, cookie, dirPath, fileName, autoRename, DownloadListener2(cont))
            cont.invokeOnCancellation { e ->
                LogUtils.logWarnThrowable("DOWNLOAD_SUSPEND", "coroutine cancelled, cancel download request", e)
                DownloadManager2.getInstance().cancel(downloadRequest)
            }

            DownloadManager2.getInstance().start(downloadRequest, priority)
        }
    }

    /**
     * send request to jceChannel and return JceStruct
     */
    private suspend fun sendJceReq(cmd: String, subCmd: String, req: JceStruct) = withContext(Dispatchers.IO) {
        // Unlike simpleDownload, this suspension has no cancellation hook, so a cancelled caller
        // still waits until the JCE callback resumes it.
        suspendCoroutine<JceStruct?> { cont ->
            JceChannel.getInstance().send(cmd, subCmd, req, JceCallback(cont))
        }
    }
}
