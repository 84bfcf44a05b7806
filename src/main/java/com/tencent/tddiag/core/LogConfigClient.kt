/*
 * Builds and posts JSON requests to two log-config endpoints: one reports the status of colour-log
 * and pull-log commands, the other fetches the current log config. Both requests carry the client
 * info, a fresh sequence number and a timestamp from RequestUtil. Headers are derived from the app
 * id, app key and encoded body, then the body is posted and the reply decoded. Failures are
 * handled differently: the status report catches IO and JSON errors and returns null, while the
 * config fetch lets them reach the caller.
 */
package com.tencent.tddiag.core

import com.google.gson.JsonSyntaxException
import com.tencent.tddiag.protocol.ClientInfo
import com.tencent.tddiag.protocol.ColorLogCmdInfo
import com.tencent.tddiag.protocol.PullLogCmdInfo
import com.tencent.tddiag.protocol.ReqGetLogConfig
import com.tencent.tddiag.protocol.ReqUpdateLogConfigStatus
import com.tencent.tddiag.protocol.RspGetLogConfig
import com.tencent.tddiag.protocol.RspUpdateLogConfigStatus
import com.tencent.tddiag.util.Logger2
import com.tencent.tddiag.util.RequestUtil
import java.io.IOException

/**
 * Client to fetch log configs and report their status.
 */
internal object LogConfigClient {

    /**
     * Sends the colour-log state and the pull-log command list, either of which may be null. The
     * decoded reply is returned, or null if posting or decoding failed.
     */
    fun updateLogConfigStatus(appId: String, appKey: String,
                              clientInfo: ClientInfo,
                              colorInfo: ColorLogCmdInfo?,
                              logInfos: List<PullLogCmdInfo>?): RspUpdateLogConfigStatus? {
        try {
            val req = ReqUpdateLogConfigStatus()
            req.clientInfo = clientInfo
            req.seq = RequestUtil.nextSeq()
            req.timestamp = RequestUtil.currentTimestamp()
            req.colorLogCmdInfo = colorInfo
            req.pullLogCmdInfos = logInfos

            val jsonRequest = RequestUtil.encodeRequest(req)
            // Headers are computed from the exact encoded body, so the body must not change
            // between here and the post.
            val headers = RequestUtil.buildHeaders(appId, appKey, jsonRequest)
            val url =
                    "log_config/trpc.rconfig.log_task_svr.UploadLogStatusService/UpdateLogConfigStatus"
            Logger2.debug("tddiag.config", "updateLogConfigStatus req=$jsonRequest")
            val jsonResponse = RequestUtil.post(url, headers, jsonRequest)
            Logger2.debug("tddiag.config", "updateLogConfigStatus rsp=$jsonResponse")
            return RequestUtil.decodeResponse(jsonResponse, RspUpdateLogConfigStatus::class.java)
        } catch (e: IOException) {
            Logger2.error("tddiag.config", "updateLogConfigStatus error", e)
        } catch (e: JsonSyntaxException) {
            Logger2.error("tddiag.config", "updateLogConfigStatus error", e)
        }
        // Reached only through one of the two catch blocks, so a null result always means an error
        // was logged.
        return null
    }

    @Throws(IOException::class, JsonSyntaxException::class)
    fun getLogConfig(appId: String, appKey: String,
                     clientInfo: ClientInfo, isColored: Boolean,
                     version: String): RspGetLogConfig {
        val req = ReqGetLogConfig()
        req.clientInfo = clientInfo
        req.isColorState = isColored
        req.seq = RequestUtil.nextSeq()
        req.timestamp = RequestUtil.currentTimestamp()
        req.version = version

        val jsonRequest = RequestUtil.encodeRequest(req)
        val headers = RequestUtil.buildHeaders(appId, appKey, jsonRequest)
        val url =
                "log_config/trpc.rconfig.log_task_svr.GetLogConfigService/GetLogConfig"
        Logger2.debug("tddiag.config", "getLogConfig req=$jsonRequest")
        val jsonResponse = RequestUtil.post(url, headers, jsonRequest)
        Logger2.debug("tddiag.config", "getLogConfig rsp=$jsonResponse")

        // Only decoding is wrapped here, so an IOException from the post above reaches the caller
        // unchanged.
        try {
            return RequestUtil.decodeResponse(jsonResponse, RspGetLogConfig::class.java)
        } catch (e: JsonSyntaxException) {
            // The rethrown exception carries only the original message, with the raw response text
            // appended to help diagnose a malformed reply.
            throw JsonSyntaxException(e.message + " rsp=" + jsonResponse)
        }

    }
}
