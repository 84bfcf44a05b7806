/*
 * Builds status reports for a log upload task at three stages, with status 1 for uploading, 2 for
 * uploaded and 3 for failed, and sends them to the log-status service. Each builder sets the task
 * identity by uploadType: type 1 carries a PullLogCmdInfo with the task id, and type 3 carries an
 * AutoLogInfo, except in the failed report, which fills only the type 1 case. A caller first
 * builds a request with one of these and then calls send on it. send adds client info, a sequence
 * number and a timestamp, serializes the request, posts it and parses the reply.
 */
package com.tencent.tddiag.upload

import com.google.gson.JsonSyntaxException
import com.tencent.tddiag.protocol.AutoLogInfo
import com.tencent.tddiag.protocol.ClientInfo
import com.tencent.tddiag.protocol.PullLogCmdInfo
import com.tencent.tddiag.protocol.ReqUpdateLogUploadStatus
import com.tencent.tddiag.protocol.RspUpdateLogUploadStatus
import com.tencent.tddiag.protocol.UploadLogFailReasonType
import com.tencent.tddiag.util.CryptoUtil
import com.tencent.tddiag.util.Logger2
import com.tencent.tddiag.util.RequestUtil

import java.io.IOException

object UploadStatusReporter {

    fun buildUploadingStatus(req: UploadTask): ReqUpdateLogUploadStatus {
        val uploadStatus = ReqUpdateLogUploadStatus()
        when (req.uploadType) {
            1 -> uploadStatus.pullLogCmdInfo = PullLogCmdInfo(req.taskId)
            // A null label is sent as an empty string.
            3 -> uploadStatus.autoLogInfo = AutoLogInfo(req.label ?: "", req.summary)
        }
        uploadStatus.uploadType = req.uploadType
        uploadStatus.uploadStatus = 1
        return uploadStatus
    }

    fun buildFailedStatus(req: UploadTask,
                          @UploadLogFailReasonType reasonType: Int,
                          msg: String): ReqUpdateLogUploadStatus {
        val uploadStatus = ReqUpdateLogUploadStatus()
        // Unlike the uploading and uploaded reports, a type 3 task gets no AutoLogInfo here, so
        // only uploadType identifies it.
        when (req.uploadType) {
            1 -> uploadStatus.pullLogCmdInfo = PullLogCmdInfo(req.taskId)
        }
        uploadStatus.uploadType = req.uploadType
        uploadStatus.uploadStatus = 3
        // A null extraInfo leaves extInfo null, and a non-null value is cut to at most 1024
        // characters.
        uploadStatus.extInfo = req.extraInfo?.let { RequestUtil.truncate(it, 1024) }
        uploadStatus.reasonType = reasonType
        // The failure message goes through the same 1024-character truncation as extInfo.
        uploadStatus.uploadFailReason = RequestUtil.truncate(msg, 1024)
        return uploadStatus
    }

    @Throws(IOException::class)
    fun buildUploadedStatus(req: UploadTask, pubKey: String?): ReqUpdateLogUploadStatus {
        val uploadStatus = ReqUpdateLogUploadStatus()
        when (req.uploadType) {
            1 -> uploadStatus.pullLogCmdInfo = PullLogCmdInfo(req.taskId)
            3 -> uploadStatus.autoLogInfo = AutoLogInfo(req.label ?: "", req.summary)
        }
        uploadStatus.uploadType = req.uploadType
        uploadStatus.uploadStatus = 2
        uploadStatus.cosUrl = req.url
        uploadStatus.extInfo = req.extraInfo?.let { RequestUtil.truncate(it, 1024) }
        // The encryptedVersion field is filled only when a non-empty public key is given;
        // otherwise it keeps its default value.
        if (!pubKey.isNullOrEmpty()) {
            uploadStatus.encryptedVersion = CryptoUtil.getEncryptedVersion(CryptoUtil.parsePublicKey(pubKey))
        }
        return uploadStatus
    }

    @Throws(IOException::class)
    fun ReqUpdateLogUploadStatus.send(appId: String,
                                      appKey: String,
                                      clientInfo: ClientInfo,
                                      retryCount: Int = 0): RspUpdateLogUploadStatus {
        // These fields are set on the request before it is serialized, so they appear in the JSON
        // body that buildHeaders also receives. Calling send again on the same object replaces the
        // sequence number and timestamp.
        this.clientInfo = clientInfo
        seq = RequestUtil.nextSeq()
        timestamp = RequestUtil.currentTimestamp()
        val reqStr = RequestUtil.toJson(this)
        val headers = RequestUtil.buildHeaders(appId, appKey, reqStr)
        Logger2.info("tddiag.upload", "updateLogUploadStatus req=$reqStr")
        val resp = RequestUtil.sendRequest("log_status/trpc.rconfig.log_task_svr.UploadLogStatusService/UpdateLogUploadStatus",
                headers, reqStr, retryCount)
        Logger2.info("tddiag.upload", "updateLogUploadStatus rsp=$resp")
        try {
            return RequestUtil.fromJson(resp, RspUpdateLogUploadStatus::class.java)
        } catch (e: JsonSyntaxException) {
            throw IOException("${e.message} rsp=${resp}")
        }
    }
}
