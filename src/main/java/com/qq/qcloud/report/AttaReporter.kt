/*
 * Sends analytics events as HTTP GET query strings. reportDetailed flattens an event into string
 * fields, buildParams merges them with device, app and account fields, and executeGet launches the
 * request on an IO coroutine. A failed request is posted once more, one second later, on a
 * dedicated HandlerThread, which calls executeGet again with the same parameter map. The Gson
 * instance, coroutine scope and retry handler are shared by every call on this singleton.
 */
package com.qq.qcloud.report

import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import app.channel.HttpChannel
import cmd.StringCallback
import com.google.gson.Gson
import com.qq.qcloud.VelneliaApplication
import com.qq.qcloud.utils.DeviceInfo
import com.qq.qcloud.utils.DeviceUtils2
import com.qq.qcloud.utils.LogUtils
import device.info.BuildInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.random.Random

object AttaReporter {

    private const val TAG = "AttaReporter"
    private val scope = CoroutineScope(Dispatchers.IO)
    private val gson = Gson()
    var lastReportTime: Long = 0

    @JvmStatic
    fun report(
        eventId: String,
        eventType: String,
        ext: Map<String, Any>
    ) {
        // report is reportDetailed with eventCode left null, which is sent as an empty string, and
        // eventElapsed 0.
        reportDetailed(eventId, eventType, ext)
    }

    @JvmStatic
    fun reportDetailed(
        eventId: String,
        eventType: String,
        ext: Map<String, Any>,
        eventCode: Int? = null,
        eventElapsed: Int = 0
    ) {
        LogUtils.logDebug(TAG, "[report] eventId:$eventId, ext:$ext")
        // Every value is a string because it becomes a query parameter, so ext is serialized into
        // one JSON string; for example mapOf("size" to 3) is sent as event_ext={"size":3}.
        val body = mutableMapOf(
            "event_id" to eventId,
            "event_type" to eventType,
            "event_code" to (eventCode?.toString() ?: ""),
            "event_elapsed" to eventElapsed.toString(),
            "event_ext" to gson.toJson(ext)
        )
        executeGet(buildParams(body))
    }

    private fun executeGet(
        reportParams: Map<String, String>,
        retryCount: Int = 0
    ) {
        scope.launch {
            val uri = Uri.parse("https://report.example/kv").buildUpon()
            // appendQueryParameter percent-encodes each key and value, so the braces and quotes in
            // the JSON values are encoded instead of breaking the query.
            reportParams.forEach { (k, v) -> uri.appendQueryParameter(k, v) }
            val url = uri.build().toString()

            HttpChannel.sendGet(url, object : StringCallback {
                override fun onSuccess(response: String?) {
                    LogUtils.logDebug(TAG, "report success")
                }

                override fun onError(errorType: Int) {
                    LogUtils.logDebug(TAG, "report error: $errorType")
                    scheduleRetry(reportParams, retryCount + 1)
                }
            })
        }
    }

    private fun buildParams(body: Map<String, String>): Map<String, String> {
        // svip is tested first, so a user flagged as both svip and vip is reported as svip.
        val userType = when {
            VelneliaApplication.getInstance().isSvip -> "svip"
            VelneliaApplication.getInstance().isVip -> "vip"
            else -> "novip"
        }
        // event_begin_time records when the parameters are built, not when they are sent, so a
        // retry keeps the original time; _dc is a random number below one billion that differs
        // between reports but not between a report and its retry.
        val params = mutableMapOf(
            "attaid" to "YOUR_ATTA_ID",
            "token" to "YOUR_ATTA_TOKEN",
            "manufacturer" to BuildInfo.getManufacturer(),
            "os" to "Android",
            "os_version" to Build.VERSION.RELEASE,
            "app_version" to DeviceUtils2.getAppVersionName(),
            "uin" to VelneliaApplication.getInstance().uin.toString(),
            "common_ext" to gson.toJson(
                mutableMapOf(
                    "device_id" to DeviceInfo.getDeviceId(VelneliaApplication.getInstance()),
                    "channel_id" to DeviceUtils2.getChannelId().toString(),
                    "login_type" to if (VelneliaApplication.getInstance().isWxLogin) "wx" else "qq",
                    "version_code" to DeviceUtils2.getVersionCode().toString(),
                    "user_type" to userType
                )
            ),
            "event_begin_time" to SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss.SSS",
                Locale.getDefault()
            ).format(Date(System.currentTimeMillis())),
            "_dc" to Random.nextInt(1_000_000_000).toString()
        )
        // put event params
        params.putAll(body)
        // putAll ran last, so an event key equal to a common key would replace the common value;
        // the event keys all start with event_ and do not collide.
        return params
    }

    private fun scheduleRetry(params: Map<String, String>, attempt: Int) {
        // Attempts trace as 0 for the first send, 1 for the retry its failure schedules, and 2 for
        // the retry's failure, which is dropped here, so each report is sent at most twice.
        if (attempt > 1) return
        retryReportHandler.postDelayed({
            retryReport(attempt, params)
        }, 1000)
    }

    private fun retryReport(attempt: Int, params: Map<String, String>) {
        LogUtils.logDebug(TAG, "retry report: $attempt")
        executeGet(params, attempt)
    }

    /**
     * Both are lazy, so the thread starts only on the first failure and then serves all later
     * retries.
     */
    private val retryReportThread by lazy { HandlerThread("retry_report").also { it.start() } }
    private val retryReportHandler by lazy { Handler(retryReportThread.looper) }
}
