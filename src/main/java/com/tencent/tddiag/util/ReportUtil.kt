/*
 * Sends diagnostic events about packing, uploading and finishing logs as HTTP GET requests that
 * carry key-value query parameters. The three report methods turn an UploadTask into a parameter
 * map and pass it to sendReport. On the caller's thread, sendReport builds a bitmask of thread,
 * debugger and automation state, then queues a ReportSender. ReportSender runs on a single-thread
 * executor, so reports go out one at a time in submission order. It adds host, device and
 * extra-info fields, read lazily from TDosDiagnoseCore, and only logs network errors.
 */
package com.tencent.tddiag.util

import android.app.ActivityManager
import android.net.Uri
import android.os.Build
import android.os.Debug
import android.os.Looper
import android.os.SystemClock
import com.tencent.tddiag.core.TDosDiagnoseCore
import com.tencent.tddiag.protocol.DeviceInfoAdapter
import com.tencent.tddiag.protocol.UploadLogFailReasonType
import com.tencent.tddiag.protocol.UploadType
import com.tencent.tddiag.upload.UploadTask
import app.version.Version
import java.io.IOException
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object ReportUtil {
    /**
     * Probes once for the automation library class, and lazy caches the result so later
     * isMonkeyMode reads do no reflection.
     */
    private val mokeyFlag: Boolean by lazy {
        try {
            Class.forName("com.tencent.automationlib.Automation")
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    /**
     * One worker with an unbounded queue keeps reports in submission order, and
     * allowCoreThreadTimeOut lets it stop after 10 seconds idle until the next execute.
     */
    private val executor by lazy {
        ThreadPoolExecutor(1, 1, 10L, TimeUnit.SECONDS, LinkedBlockingQueue()).apply {
            allowCoreThreadTimeOut(true)
        }
    }
    /**
     * These lazy values are first read inside ReportSender.run on the executor thread, so
     * TDosDiagnoseCore must hold the app context before the first report is sent.
     */
    private val hostName by lazy { TDosDiagnoseCore.getAppContext().run {
        applicationInfo.loadLabel(packageManager).toString() } }
    private val sdkVersion = Build.VERSION.SDK_INT.toString()
    private val hostApp by lazy { TDosDiagnoseCore.getAppContext().packageName }
    private val uuid by lazy { TDosDiagnoseCore.uuid }
    private val deviceInfo: DeviceInfoAdapter by lazy { TDosDiagnoseCore.getDeviceInfoAdapter() }


    /**
     * Sent as the tdid parameter of every report and empty until setExtraInfo is called.
     */
    private var extraInfo: String = ""

    /**
     * Escapes each "$" with a backslash and joins List items with "$", so listOf("a$b", "c")
     * becomes a\$b$c and item boundaries stay distinguishable.
     */
    fun encode(value: Any): String {
        val cText = when (value) {
            is List<*> -> value.joinToString("$") { it.toString().replace("$", "\\$") }
            else -> value.toString().replace("$", "\\$")
        }
        return cText
    }

    /**
     * True when the automation class is on the classpath or the system reports a monkey user, and
     * it sets bit 4 of the af flag.
     */
    val isMonkeyMode: Boolean
        get() {
            if (mokeyFlag) return true
            return ActivityManager.isUserAMonkey()
        }

    /**
     * cost is milliseconds since task.packStartTime on the elapsed-realtime clock, and extra1 is 0
     * on success or else the mapped reason, so reason 5 gives 1.
     */
    fun reportPack(success: Boolean, task: UploadTask, @UploadLogFailReasonType reason: Int = 0, msg: String = "") {
        ReportUtil.sendReport(
            513,
            mapOf(
                "status" to (if (success) 1 else 0),
                "cost" to SystemClock.elapsedRealtime().minus(task.packStartTime),
                "source" to ReportUtil.mapUploadType(task.uploadType),
                "task_id" to task.taskKey.toString(),
                "extra1" to (if (success) 0 else ReportUtil.mapFailReason(reason)),
                "extra2" to task.zipSize,
                "extra3" to task.retryCount,
                "extra4" to RequestUtil.truncate(msg, 500)
            )
        )
    }

    /**
     * upload_type is 1 when the task has parts, and extra1 comes from getFailCode, which also
     * inspects the task state.
     */
    fun  reportUpload(success: Boolean, task: UploadTask, @UploadLogFailReasonType reason: Int = 0, msg: String = "") {
        ReportUtil.sendReport(
            514,
            mapOf(
                "status" to (if (success) 1 else 0),
                "cost" to SystemClock.elapsedRealtime().minus(task.uploadStartTime),
                "source" to ReportUtil.mapUploadType(task.uploadType),
                "task_id" to task.taskKey.toString(),
                "upload_type" to (if (task.partCount > 0) 1 else 0),
                "extra1" to (if (success) 0 else ReportUtil.getFailCode(reason, task)),
                "extra2" to task.zipSize,
                "extra3" to task.retryCount,
                "extra4" to RequestUtil.truncate(msg, 500)
            )
        )
    }

    /**
     * Timed from finishStartTime, with no failure code or zip size.
     */
    fun  reportFinish(success: Boolean, task: UploadTask, msg: String) {
        ReportUtil.sendReport(
            515,
            mapOf(
                "status" to (if (success) 1 else 0),
                "cost" to SystemClock.elapsedRealtime().minus(task.finishStartTime),
                "source" to ReportUtil.mapUploadType(task.uploadType),
                "task_id" to task.taskKey.toString(),
                "upload_type" to (if (task.partCount > 0) 1 else 0),
                "extra3" to task.retryCount,
                "extra4" to RequestUtil.truncate(msg, 500)
            )
        )
    }

    /**
     * Passes 1, 2 and 3 through and folds any other upload type into 0.
     */
    private fun mapUploadType(@UploadType uploadType: Int): Int {
        return when (uploadType) {
            1 -> 1
            2 -> 2
            3 -> 3
            else -> 0
        }
    }

    /**
     * Maps reasons 5, 2 and 3 to 1, 2 and 3, and any other reason gives 0.
     */
    private fun mapFailReason(@UploadLogFailReasonType reason: Int): Int {
        return when (reason) {
            5 -> 1
            2 -> 2
            3 -> 3
            else -> 0
        }
    }

    // Picks the report code from the failure reason, then from the state of the task
    private fun getFailCode(@UploadLogFailReasonType reason: Int, task: UploadTask) : Int {
        return when (reason) {
            -2 -> 9
            1 -> 2
            else -> {
                // The first match wins: no ticket gives 3, empty prefix 4, fewer than two parts 8,
                // null etag list 5, any empty etag 6. For example, ticket and prefix set,
                // partCount 3 and etagList ["a", ""] give 6, and all present give 7.
                if (task.ticket == null) {
                    3
                } else if (task.urlPrefix.isNullOrEmpty()) {
                    4
                } else if (task.partCount < 2) {
                    8
                } else if (task.etagList == null) {
                    5
                } else if (task.etagList!!.any { it.isNullOrEmpty() }) {
                    6
                } else {
                    7
                }
            }
        }
    }


    fun sendReport(code: Int, params: Map<String, Any>?) {
        // Bit 1: not on the main thread, bit 2: debugger attached, bit 4: monkey/automation run
        val mainFlag = Thread.currentThread() == Looper.getMainLooper().thread
        val flag = if (mainFlag) 0 else 1
        val debugFlag = if (Debug.isDebuggerConnected()) 2 else 0
        val finalCode = flag or debugFlag or (if (ReportUtil.isMonkeyMode) 4 else 0)
        executor.execute(ReportUtil.ReportSender(finalCode, code, params))
    }

    /**
     * Only reports whose ReportSender runs after this assignment carry the new value, because it
     * is read at send time.
     */
    fun setExtraInfo(value: String) {
        extraInfo = value
    }

    internal class ReportSender(
        private val af: Int,
        private val code: Int,
        private val params: Map<String, Any>?
    ) : Runnable {

        override fun run() {
            try {
                // Uri.Builder percent-encodes each query value, while encode handles only "$".
                val ub = Uri.parse("https://report.example/kv").buildUpon()
                    .appendQueryParameter("attaid", "YOUR_ATTA_ID")
                    .appendQueryParameter("token", "YOUR_TOKEN")
                    .appendQueryParameter("pf", "Android")
                    .appendQueryParameter("hn", encode(hostName))
                    .appendQueryParameter("ha", hostApp)
                    .appendQueryParameter("sdk", Version.VERSION)
                    .appendQueryParameter("dt", encode("${deviceInfo.brand}_${deviceInfo.model}"))
                    .appendQueryParameter("sys", sdkVersion)
                    .appendQueryParameter("tdid", encode(extraInfo))
                    .appendQueryParameter("insid", uuid)
                    .appendQueryParameter("af", af.toString())
                    .appendQueryParameter("code", code.toString())
                // Caller keys follow the fixed ones, and a null map sends only the fixed fields.
                if (params != null) {
                    for ((k, v) in params) {
                        ub.appendQueryParameter(k, encode(v))
                    }
                }
                val url = ub.build().toString()
                val request = Request.Builder().url(url).get().build()
                // use closes the response after its status is logged, and an IOException is logged
                // with the url and not retried.
                try {
                    (OkHttpClient.Builder().cache(null).build().newCall(request).execute()).use { response: Response ->  Logger2.info("tddiag.report", "report " + url + " code=" + response.code()) }
                } catch (e: IOException) {
                    Logger2.error("tddiag.report", "report " + url + " error", e)
                }
            } catch (e: Throwable) {
                // Any other failure, including one while building the url or reading the lazy
                // fields, is rethrown out of run unless DebugFlags.DEBUG is false, in which case
                // it is only printed.
                if (DebugFlags.DEBUG != false) {
                    throw e
                }
                e.printStackTrace()
            }
        }
    }

}
