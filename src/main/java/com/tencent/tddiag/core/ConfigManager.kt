/*
 * Keeps the diagnostics config in sync with a server and stores what it receives in a private
 * SharedPreferences file. requestUpdate throttles calls by a stored next-check time. It then
 * fetches config through LogConfigClient on the executor and passes the response to
 * handleUpdateSuccess or reportUpdateFailure. A success feeds updateColorState, which merges a
 * short-term color command and a long-term color state into one level for TDosDiagnoseCore. It
 * also feeds updatePullLogCmds, which starts log uploads for task ids not yet handled.
 * Construction queues loadColorInfo on the executor to restore the saved color state.
 */
package com.tencent.tddiag.core

import android.content.Context
import android.os.SystemClock

import com.google.gson.JsonSyntaxException
import com.tencent.tddiag.protocol.ClientInfo
import com.tencent.tddiag.protocol.ColorCmdDetail
import com.tencent.tddiag.protocol.ColorInfo
import com.tencent.tddiag.protocol.ColorLogCmdInfo
import com.tencent.tddiag.protocol.ColorStateLongTerm
import com.tencent.tddiag.protocol.LogLevel
import com.tencent.tddiag.protocol.PullLogCmdInfo
import com.tencent.tddiag.protocol.PullLogInfo
import com.tencent.tddiag.protocol.RspGetLogConfig
import com.tencent.tddiag.upload.UploadTask
import com.tencent.tddiag.util.DebugFlags
import com.tencent.tddiag.util.FeatureSwitches
import com.tencent.tddiag.util.Logger2
import com.tencent.tddiag.util.ReportUtil
import com.tencent.tddiag.util.RequestUtil

import java.io.IOException
import java.util.concurrent.Executor

private const val TAG = "tddiag.cfgMgr"

class ConfigManager(
    private val context: Context,
    private val appId: String,
    private val appKey: String,
    private val executor: Executor,
) {
    /**
     * Opened on first access; keys are colorInfo and colorLong for color state, plus per-guid
     * logInfo_, version_ and next_check_ entries.
     */
    private val prefs by lazy {
        context.getSharedPreferences("tddiag_config_record", Context.MODE_PRIVATE)
    }

    /**
     * Assigned by loadColorInfo and replaced by updateColorState; reading it before the init task
     * has run throws UninitializedPropertyAccessException, and requestUpdate reads it to tell the
     * server whether short-term coloring is active.
     */
    private lateinit var shortTermColorState: ColorState

    init {
        executor.execute {
            try {
                loadColorInfo()
            } catch (e: Throwable) {
                // Failures while restoring are rethrown on the executor thread unless
                // DebugFlags.DEBUG is exactly false, in which case they are only printed.
                if (DebugFlags.DEBUG != false) {
                    throw e
                } else {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 处理染色指令更新
     * 返回值-染色指令执行
     */
    private fun updateColorState(info: ColorInfo?): ColorLogCmdInfo? {
        // Stays null on a reset or when no colorCmd arrives; any colorCmd, valid or expired,
        // yields a ColorLogCmdInfo with its taskId, which handleUpdateSuccess passes to
        // updateLogConfigStatus.
        var result: ColorLogCmdInfo? = null
        // A reset wins over a colorCmd in the same response; when info is null or carries neither,
        // shortTermColorState keeps its previous value.
        if (info?.resetColorLevel == true) {
            Logger2.i(TAG, "onUpdate reset color level")
            shortTermColorState = ColorState(false, 7)
            prefs.edit().remove("colorInfo").apply()
        } else if (info?.colorCmd != null) {
            val colorCmd = info.colorCmd!!
            // An expired command, one whose endTimestamp is not after the current server time,
            // clears the saved command instead of applying it.
            if (ColorValidator.isCmdValid(colorCmd)) {
                Logger2.i(TAG, "onUpdate colorCmd level=${colorCmd.level}")
                shortTermColorState = ColorState(true, colorCmd.level)
                val text = RequestUtil.toJson(colorCmd)
                prefs.edit().putString("colorInfo", text).apply()
            } else {
                Logger2.i(TAG, "onUpdate colorCmd expired")
                shortTermColorState = ColorState(false, 7)
                prefs.edit().remove("colorInfo").apply()
            }
            result = ColorLogCmdInfo(colorCmd.taskId)
        }

        // Unlike the short-term state, the long-term state is recomputed from every response: a
        // null or disabled colorStateLongTerm clears the saved colorLong.
        val longTermColorState =
            if (ColorValidator.isLongTermEnabled(info?.colorStateLongTerm)) {
                val level = info!!.colorStateLongTerm!!.level
                Logger2.i(TAG, "onUpdate long term colored, level=$level")
                val state = ColorState(true, level)
                val text = RequestUtil.toJson(info.colorStateLongTerm!!)
                prefs.edit().putString("colorLong", text).apply()
                state
            } else {
                Logger2.i(TAG, "onUpdate not long term colored")
                val state = ColorState(false, 7)
                prefs.edit().remove("colorLong").apply()
                state
            }

        // If neither state is colored, no level is pushed and the core keeps its current level;
        // otherwise the smaller level wins, e.g. short-term 3 and uncolored long-term 7 give 3.
        if (shortTermColorState.colored or longTermColorState.colored) {
            val level = minOf(longTermColorState.level, shortTermColorState.level)
            Logger2.i(TAG, "set color level=$level")
            TDosDiagnoseCore.setColorLevel(
                level, reportEvent = true
            )
        }

        return result
    }

    /**
     * 处理日志指令更新
     * 返回值-日志指报时的 task 参数集合列表
     */
    private fun updatePullLogCmds(
        guid: String,
        info: PullLogInfo?,
    ): List<PullLogCmdInfo>? {
        // A null or empty list returns null, so the saved logInfo_ set for this guid is left
        // untouched.
        val cmdInfos = info?.cmdInfos
            ?.takeIf { it.isNotEmpty() }
            ?: return null
        Logger2.i(TAG, "onUpdate logCmd size=${cmdInfos.size}")

        val handledIds = loadLogInfoIds(guid)
        val saveIds = HashSet<String>()
        val taskArgList = ArrayList<PullLogCmdInfo>()
        for ((index, cmdInfo) in cmdInfos.withIndex()) { // 按序处理
            val id = cmdInfo.taskId.toString()
            // Only the first five commands may upload; later ones still reach saveIds below, so
            // they are recorded as handled and skipped on later responses too.
            if (index >= 5) { // 超出数量上限
                Logger2.i(TAG, "out of limit id=$id")
            } else if (handledIds.contains(id)) { // 已经下载上传过，不再处理
                Logger2.i(TAG, "skip handled id=$id")
            } else { // 没有下载上传过，手动触发
                Logger2.i(TAG, "upload by pull id=$id")

                // 结束时间延后一小时
                cmdInfo.endTimestamp += 3600L
                // The upload window runs from the command's start to its extended end, e.g. an end
                // of 1000 becomes 4600.
                val task = UploadTask().apply {
                    uploadType = 1
                    taskId = cmdInfo.taskId
                    startTimestamp = cmdInfo.startTimestamp
                    this.endTimestamp = cmdInfo.endTimestamp
                    extraPathList = cmdInfo.pathList
                    includeCache = true
                }
                TDosDiagnoseCore.uploadLogInternal(task, saveSync = false)
            }

            // Every command, whether uploaded, skipped or over the limit, is remembered and
            // returned for the status report.
            saveIds.add(id)
            taskArgList.add(PullLogCmdInfo(cmdInfo.taskId))
        }

        // The stored set is replaced, not merged, so ids missing from this response are forgotten.
        prefs.edit().putStringSet("logInfo_$guid", saveIds).apply()
        return taskArgList
    }

    /**
     * 重置染色程度，若不拉材也应设定为默认
     */
    private fun loadColorInfo() {
        Logger2.i(TAG, "load color info")
        // Stored JSON that fails to parse, or a value of the wrong type, counts as absent rather
        // than failing the restore.
        val shortTermInfo = try {
            val text = prefs.getString("colorInfo", null)
            text?.let { RequestUtil.fromJson(it, ColorCmdDetail::class.java) }
        } catch (e: ClassCastException) {
            Logger2.e(TAG, "parse colorInfo error", e)
            null
        } catch (e: JsonSyntaxException) {
            Logger2.e(TAG, "parse colorInfo error", e)
            null
        }
        shortTermColorState =
            if (ColorValidator.isCmdValid(shortTermInfo)) {
                ColorState(true, shortTermInfo!!.level)
            } else {
                ColorState(false, 7)
            }

        val longTermInfo = try {
            val text = prefs.getString("colorLong", null)
            text?.let { RequestUtil.fromJson(it, ColorStateLongTerm::class.java) }
        } catch (e: ClassCastException) {
            Logger2.e(TAG, "parse colorLong error", e)
            null
        } catch (e: JsonSyntaxException) {
            Logger2.e(TAG, "parse colorLong error", e)
            null
        }
        val longTermColorState =
            if (ColorValidator.isLongTermEnabled(longTermInfo)) {
                ColorState(true, longTermInfo!!.level)
            } else {
                ColorState(false, 7)
            }

        // reportEvent is false here, unlike in updateColorState, and report 544 is sent only from
        // the main process.
        if (shortTermColorState.colored or longTermColorState.colored) {
            val level = minOf(longTermColorState.level, shortTermColorState.level)
            Logger2.i(TAG, "set color level=$level")
            TDosDiagnoseCore.setColorLevel(
                level, reportEvent = false
            )
            if (FeatureSwitches.isMainProcess()) {
                ReportUtil.sendReport(
                    544, mapOf("status" to 1)
                )
            }
        } else {
            // With nothing valid, both keys are dropped so an expired command is not parsed again
            // on the next start.
            Logger2.i(TAG, "no valid color info")
            prefs.edit()
                .remove("colorInfo")
                .remove("colorLong")
                .apply()
        }
    }

    /**
     * Returns a new mutable copy; a stored value of the wrong type is deleted and an empty set
     * returned, so every id then counts as unhandled.
     */
    private fun loadLogInfoIds(guid: String): Set<String> {
        Logger2.i(TAG, "load log infos")
        val ids = HashSet<String>()
        try {
            prefs.getStringSet("logInfo_$guid", null)?.let { ids.addAll(it) }
        } catch (e: ClassCastException) {
            Logger2.e(TAG, "parse logInfo error", e)
            prefs.edit()
                .remove("logInfo_$guid")
                .apply()
        }
        return ids
    }

    /**
     * Sets next_check_ to 360 past the current server time, so a non-forced requestUpdate inside
     * that window is skipped. code is 1 for IOException, 2 for a nonzero response code and 3 for
     * JsonSyntaxException.
     */
    private fun reportUpdateFailure(
        code: Int, info: ClientInfo, costTime: Long, source: Int, extra: String,
    ) {
        Logger2.i(TAG, "update fail")
        prefs.edit()
            .putLong(
                "next_check_" + info.guid,
                RequestUtil.currentServerTime() + 360
            )
            .apply()

        ReportUtil.sendReport(
            512,
            mapOf(
                "status" to 0,
                "cost" to costTime,
                "source" to source,
                "extra1" to code,
                "extra2" to 0,
                "extra3" to 0,
                "extra4" to RequestUtil.truncate(extra, 500),
            )
        )
    }

    /**
     * Stores the response version, which requestUpdate sends next time, and schedules the next
     * check at serverTime + reqInterval; the status call and success report 512 happen only when a
     * color command or pull-log list came back.
     */
    private fun handleUpdateSuccess(
        rsp: RspGetLogConfig, info: ClientInfo, costTime: Long, source: Int,
    ) {
        prefs.edit()
            .putString("version_" + info.guid, rsp.version)
            .putLong(
                "next_check_" + info.guid, rsp.serverTime + rsp.reqInterval
            )
            .apply()

        val cmdResult = updateColorState(rsp.colorInfo)
        val logResult = updatePullLogCmds(info.guid.orEmpty(), rsp.pullLogInfo)
        Logger2.i(TAG, "update success color=${cmdResult != null} log=${logResult != null}")

        if (cmdResult != null || logResult != null) {
            LogConfigClient.updateLogConfigStatus(appId, appKey, info, cmdResult, logResult)

            ReportUtil.sendReport(
                512,
                mapOf(
                    "status" to 1,
                    "cost" to costTime,
                    "source" to source,
                    "extra1" to 0,
                    "extra2" to if (cmdResult == null) 0 else 1,
                    "extra3" to (logResult?.size ?: 0)
                )
            )
        }

        // Only a positive serverTime adjusts the clock behind currentServerTime, and this runs
        // after next_check_ has already been computed from rsp.serverTime.
        rsp.serverTime.takeIf { it > 0L }?.let {
            Logger2.i(TAG, "setServerTime $it")
            RequestUtil.setServerTime(it)
        }
    }

    /**
     * 请求日志配置，结果回调在 sdk 线程
     */
    fun requestUpdate(clientInfo: ClientInfo, force: Boolean, source: Int): Boolean {
        // Skips when now lies in [next − 86400, next): next 100000 with now 90000 skips, and now
        // 100000 proceeds. The default 0 proceeds, and so does a next more than 86400 ahead of
        // now, so a far-future value cannot block updates.
        if (!force) {
            val nextExecTime = try {
                prefs.getLong("next_check_${clientInfo.guid}", 0L)
            } catch (e: ClassCastException) {
                0L
            }
            val lastExecTime = nextExecTime - 86400L
            val now = RequestUtil.currentServerTime()
            if (lastExecTime <= now && nextExecTime > now) {
                Logger2.i(TAG, "skip update due to interval too short")
                return false
            }
        }

        // Cost is measured from here, so it includes waiting on the executor and the network
        // check.
        val start = SystemClock.elapsedRealtime()
        // requestUpdate returns true once the task is queued, even if the task later skips for
        // lack of network or fails; results only arrive through the handlers below on the executor
        // thread.
        executor.execute {
            try {
                if (!RequestUtil.isNetworkAvailable(context)) {
                    Logger2.i(TAG, "skip update due to no network")
                    return@execute
                }

                // A missing or wrongly typed version falls back to "0".
                val version = try {
                    prefs.getString("version_" + clientInfo.guid, "0")!!
                } catch (e: ClassCastException) {
                    "0"
                }
                Logger2.i(TAG, "update version=$version")

                try {
                    // Only IOException and JsonSyntaxException become failure reports; any other
                    // throwable reaches the outer catch, which follows the same DEBUG rule as the
                    // init task.
                    val rsp = LogConfigClient.getLogConfig(
                        appId, appKey, clientInfo, shortTermColorState.colored, version
                    )
                    val costTime = SystemClock.elapsedRealtime() - start
                    if (rsp.code == 0) {
                        handleUpdateSuccess(rsp, clientInfo, costTime, source)
                    } else {
                        reportUpdateFailure(
                            2, clientInfo, costTime, source,
                            "${rsp.code} ${rsp.msg}"
                        )
                    }
                } catch (e: IOException) {
                    Logger2.e(TAG, "getLogConfig error", e)
                    val costTime = SystemClock.elapsedRealtime() - start
                    reportUpdateFailure(
                        1, clientInfo, costTime, source, "$e"
                    )
                } catch (e: JsonSyntaxException) {
                    Logger2.e(TAG, "getLogConfig error", e)
                    val costTime = SystemClock.elapsedRealtime() - start
                    reportUpdateFailure(
                        3, clientInfo, costTime, source, "$e"
                    )
                }
            } catch (e: Throwable) {
                if (DebugFlags.DEBUG != false) {
                    throw e
                } else {
                    e.printStackTrace()
                }
            }
        }
        return true
    }

    /**
     * Level 7 paired with colored false is the uncolored state used throughout this class.
     */
    class ColorState(
        val colored: Boolean, @LogLevel val level: Int
    )

    /**
     * isCmdValid compares endTimestamp strictly with RequestUtil.currentServerTime(), so a command
     * ending exactly now counts as expired.
     */
    companion object ColorValidator {
        fun isCmdValid(data: ColorCmdDetail?): Boolean {
            return data != null && data.endTimestamp > RequestUtil.currentServerTime()
        }

        fun isLongTermEnabled(data: ColorStateLongTerm?): Boolean {
            return data != null && data.enabled
        }
    }
}
