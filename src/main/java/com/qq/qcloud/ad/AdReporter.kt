/*
 * Sends ad user-action reports as JSON POST requests and keeps failed ones for a later retry.
 * Every report call ends in reportActionWithTimes, which launches a coroutine on the given scope.
 * reportSuspend builds a UserActionReportReq from the ad, its position's last fetch time and the
 * current uid, then posts it. A zero retcode counts as success; any other result appends the
 * request to failedReports and rewrites the whole list into preferences. init reloads that cached
 * list, syncFailedReportRequests re-posts each entry and removes the ones that succeed, and
 * destroy empties the in-memory list.
 */
package com.qq.qcloud.ad

import AlreTra.AdItem
import AlreTra.ENUM_ACTION_ID
import AlreTra.UserActionReportReq
import app.channel.HttpChannel
import com.qq.qcloud.VelneliaApplication
import com.qq.qcloud.utils.LogUtils
import com.qq.qcloud.utils.PreferenceUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.util.Date

/**
 * Uses fetchTimer for the last fetch time of an ad's position and fetcher to look up ads and their
 * positions when filling in report fields.
 */
class AdReporter(
    private val scope: CoroutineScope,
    private val fetchTimer: AdFetchTimer,
    private val fetcher: AdFetcher,
) : AdActionReporter, AdLifecycle {
    /**
     * 本地失败过的上报请求列表
     */
    private val failedReports = mutableListOf<UserActionReportReq>()

    /**
     * A non-numeric id makes toLong throw, and an id with no cached ad is logged and dropped.
     * Neither case reaches the network.
     */
    override fun reportIdAction(adId: String, action: ENUM_ACTION_ID) {
        try {
            val id = adId.toLong()
            val item = fetcher.findAdById(id)
            if (item != null) {
                reportItemAction(item, action)
            } else {
                LogUtils.logWarn(TAG, "find item failed $adId")
            }
        } catch (e: Exception) {
            LogUtils.logWarnThrowable(TAG, "parse adId failed $adId", e)
        }
    }

    /**
     * A plain item action goes through reportItemActionOnce, reportActionWithDuration and
     * reportActionWithTimes, so it is sent with action_value 1 and the current time.
     */
    override fun reportItemAction(adItem: AdItem, action: ENUM_ACTION_ID) =
        reportItemActionOnce(adItem, action)

    /**
     * The duration becomes the request's action_value, and the current wall-clock milliseconds
     * become the report time.
     */
    override fun reportActionWithDuration(adItem: AdItem, action: ENUM_ACTION_ID, duration: Long) =
        reportActionWithTimes(adItem, action, duration, Date().time)

    /**
     * Returns at once. count is sent as action_value, and reportTime is in milliseconds until
     * createRequest divides it to seconds.
     */
    override fun reportActionWithTimes(
        item: AdItem,
        action: ENUM_ACTION_ID,
        count: Long,
        reportTime: Long,
    ) {
        // 作为通用上报，在单独的协程中实现
        scope.launch { reportSuspend(item, action, count, reportTime) }
    }

    private suspend fun reportSuspend(
        item: AdItem,
        action: ENUM_ACTION_ID,
        count: Long,
        reportTime: Long,
    ) {
        // Building the request, posting it and parsing the response all run on the IO dispatcher.
        withContext(Dispatchers.IO) {
            val req = createRequest(reportTime, item, action, count)

            val json = JSONObject().apply {
                put("action_id", req.action_id)
                put("action_value", req.action_value)
                put("app_version", req.app_version)
                put("appid", req.appid)
                put("item_id", req.item_id)
                put("uid", req.uid)
                put("trace_id", req.trace_id)
                put("platform", req.platform)
                put("trace_num", req.trace_num)
                put("page_id", req.page_id)
                put("oper_time", req.oper_time)
                put("trigger_info", req.trigger_info)
            }
            // Pairing the request with the raw response keeps the exact request object at hand for
            // queuing if the post fails.
            val res = req to HttpChannel.sendPost(
                "https://api.storage.example/api/v3/advertise/alretra/useractionreport",
                json.toString(),
                null,
                true,
            )
            // 响应为空或空串时视为失败
            var retCode = -1
            // A retcode is read only from a non-empty body. A body that is not JSON or has no
            // retcode gives -1, and {"retcode":3} gives 3; both go to the failure branch.
            res.second?.takeIf { it.isNotEmpty() }?.let {
                retCode = runCatching { JSONObject(it).optInt("retcode", -1) }.getOrDefault(-1)
            }

            if (retCode == 0) {
                LogUtils.logDebug(
                    TAG,
                    "report success ${item.iAdId} $action $count $reportTime",
                )
            } else {
                // 失败的放进去，之后统一重试
                LogUtils.logWarn(
                    TAG,
                    "report ${item.iAdId} rsp error $retCode",
                )
                // The request is added on Main and then the full list is serialized again, so the
                // cache holds every pending failure and not only this one.
                withContext(Dispatchers.Main) { failedReports.add(res.first) }
                cacheFailedReportRequests()
            }
        }
    }

    /**
     * Times go from milliseconds to seconds. A reportTime of 1700000000123 gives oper_time
     * 1700000000. With uid 42 and a last position fetch at 1699999990000 ms, trace_id becomes
     * "42_1699999990".
     */
    private fun createRequest(
        reportTime: Long,
        item: AdItem,
        action: ENUM_ACTION_ID,
        count: Long,
    ): UserActionReportReq {
        val userId = VelneliaApplication.getInstance().uid.toString()
        val reportTimeInSeconds = reportTime / 1000
        val position = fetcher.findPosByAd(item)
        // trace_id 取广告位最近一次拉取的时间，找不到广告位时使用上报时间
        val traceTime = position?.let { fetchTimer.getLastFetchTime(it).time / 1000 }
            ?: reportTimeInSeconds
        return UserActionReportReq().apply {
            setUid(userId)
            setTrace_id("${userId}_$traceTime")
            setPlatform("AND")
            setApp_version("6.10.20")
            setTrace_num(1L)
            setPage_id("alretra.58")
            setItem_id(item.iAdId.toString())
            setAppid("alretra.58")
            setOper_time(reportTimeInSeconds)
            setAction_id(action.value())
            // action_value carries the count passed in, which is 1 for single item actions.
            setAction_value(count)
            setTrigger_info(item.traceinfo)
        }
    }

    /**
     * 将失败的上报请求序列化后缓存到本地
     *
     * @return 是否缓存成功
     */
    private suspend fun cacheFailedReportRequests(): Boolean {
        // Each request is turned into bytes and wrapped in a JSONArray. If that throws, nothing is
        // written and false is returned. Otherwise the array string replaces the stored value, so
        // an empty list stores "[]".
        return withContext(Dispatchers.IO) {
            // 失败列表在主协程上读取，序列化和缓存在 IO 协程上进行
            val failedList = withContext(Dispatchers.Main) { failedReports.toList() }
            LogUtils.logDebug(TAG, "cache failed req list ${failedList.size}")
            val outputList = failedList.map { it.toByteArray() }
            runCatching { JSONArray(outputList) }
                .onFailure {
                    LogUtils.logWarnThrowable(TAG, "failed req list serialize failed", it)
                }
                .getOrNull()?.also {
                    PreferenceUtil.setUserString(DATA_KEY, it.toString())
                }.let { it != null }.also {
                    LogUtils.logDebug(TAG, "cache failed report req ${if (it) "success" else "failed"}")
                }
        }
    }

    /**
     * Rebuilds requests from the stored string with parseJsonArray and readAllJceStruct, and uses
     * an empty list when that yields null. Loaded entries are appended to failedReports on Main.
     */
    private suspend fun readLocalFailedRequests(): Boolean {
        return withContext(Dispatchers.IO) {
            val list = PreferenceUtil.getStringValue(DATA_KEY, "")
                .parseJsonArray()?.readAllJceStruct(::UserActionReportReq) ?: listOf()
            withContext(Dispatchers.Main) { failedReports.addAll(list) }
        }
    }

    /**
     * 遍历上报列表，重试失败的请求
     */
    suspend fun syncFailedReportRequests() {
        withContext(Dispatchers.IO) {
            if (failedReports.isEmpty()) {
                LogUtils.logDebug(TAG, "none failed req need retry")
                return@withContext
            }
            // Loops over a snapshot, so removing succeeded entries inside the loop does not
            // disturb the iteration. Entries that fail again stay for the next sync.
            for (req in failedReports.toList()) {
                val json = JSONObject().apply {
                    put("action_id", req.action_id)
                    put("action_value", req.action_value)
                    put("app_version", req.app_version)
                    put("appid", req.appid)
                    put("item_id", req.item_id)
                    put("uid", req.uid)
                    put("trace_id", req.trace_id)
                    put("platform", req.platform)
                    put("trace_num", req.trace_num)
                    put("page_id", req.page_id)
                    put("oper_time", req.oper_time)
                    put("trigger_info", req.trigger_info)
                }
                val reportRsp = HttpChannel.sendPost(
                    "https://api.storage.example/api/v3/advertise/alretra/useractionreport",
                    json.toString(),
                    null,
                    true,
                )
                // Same retcode rule as reportSuspend: an empty, missing or unparseable body counts
                // as -1.
                val retCode = reportRsp?.takeIf { it.isNotEmpty() }
                    ?.let { runCatching { JSONObject(it).optInt("retcode", -1) }.getOrDefault(-1) } ?: -1
                if (retCode == 0) {
                    // 重试成功，从失败列表中移除并更新缓存
                    LogUtils.logDebug(
                        TAG,
                        "retry ${req.item_id} ${req.action_id} ${req.action_value} ${req.oper_time} succeed",
                    )
                    failedReports.remove(req)
                    // The cache is rewritten after each success, so stopping mid-loop still leaves
                    // the stored list without the entries already confirmed.
                    cacheFailedReportRequests()
                } else {
                    LogUtils.logWarn(TAG, "retry failed ${req.item_id}")
                }
            }
        }
    }

    /**
     * Runs the interface's default init first and then loads the cached failures. After a restart,
     * syncFailedReportRequests has something to retry only once this has run.
     */
    override suspend fun init() {
        super<AdLifecycle>.init()
        readLocalFailedRequests()
        LogUtils.logDebug(TAG, "init done, read failed reports ${failedReports.size}")
    }

    /**
     * Only the in-memory list is cleared. The copy under DATA_KEY stays and is read back by the
     * next init.
     */
    override suspend fun destroy() {
        withContext(Dispatchers.Main) {
            super.destroy()
            failedReports.clear()
        }
    }

    companion object {
        private const val TAG = "AdService_AdReporter"
        /**
         * Preference key for the serialized array of failed requests. It is written with
         * setUserString and read with getStringValue.
         */
        private const val DATA_KEY = "alretra_failed_ad_report_req"
    }
}

/**
 * 广告上报接口
 */
interface AdActionReporter {
    /**
     * 上报广告事件ID
     * @param adItem
     */
    fun reportItemAction(adItem: AdItem, action: ENUM_ACTION_ID)

    /**
     * The click and export shortcuts only fix the action id and go through reportItemAction.
     */
    fun reportItemClick(item: AdItem) = reportItemAction(item, ENUM_ACTION_ID.ENUM_ITEM_CLICK)

    fun reportItemExport(item: AdItem) = reportItemAction(item, ENUM_ACTION_ID.ENUM_ITEM_EXPORT)
    fun reportIdAction(adId: String, action: ENUM_ACTION_ID)
    /**
     * Goes through reportIdAction, so an unparsable or unknown id is logged instead of reported.
     */
    fun reportIdClick(adId: String) = reportIdAction(adId, ENUM_ACTION_ID.ENUM_ITEM_CLICK)

    /**
     * 上报广告事件ID
     * @param adItem
     * @param duration 时长
     */
    fun reportActionWithDuration(adItem: AdItem, action: ENUM_ACTION_ID, duration: Long)

    /**
     * 上报广告事件ID
     * @param adItem
     * @param startTime 开始时间
     */
    fun reportActionWithTimes(
        adItem: AdItem,
        action: ENUM_ACTION_ID,
        startTime: Long,
        endTime: Long
    )

    /**
     * 上报广告事件ID
     * @param item
     * @param startTime 开始时间
     */
    fun reportActionWithStart(item: AdItem, action: ENUM_ACTION_ID, startTime: Long) =
        reportActionWithTimes(item, action, startTime, Date().time)

    /**
     * The fixed value 1 is the action_value sent for a single occurrence of the action.
     */
    fun reportItemActionOnce(item: AdItem, action: ENUM_ACTION_ID) =
        reportActionWithDuration(item, action, 1L)

    /**
     * Only writes a debug log; no request is built or sent.
     */
    fun ignoreSkipReport(item: AdItem) {
        LogUtils.debug("AdService_AdReporter", "ad skip report ignore")
    }
}
