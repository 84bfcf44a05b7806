/*
 * Keeps an in-memory map of ad lists per ad position, fills it from local preferences at init, and
 * refreshes it by posting position ids to a server in lazily started coroutine jobs. loadAds and
 * fetchForSync first split the requested positions into three groups: those with an unfinished
 * job, idle ones, and idle ones that are forced or past their cooldown in the fetch timer. Only
 * that last group gets a new job, which is recorded in fetchJobs so later calls see it as in
 * flight. A finished fetch updates the map, calls the caller's listener and the notifier, writes
 * the list back to preferences and resets that position's cooldown. Callers asking about a
 * position already in flight are attached to the notifier as one-shot listeners.
 */
package com.qq.qcloud.ad

import AlreTra.AdItem
import androidx.annotation.MainThread
import com.qq.qcloud.VelneliaApplication
import com.qq.qcloud.utils.DeviceInfo
import com.qq.qcloud.utils.DeviceUtils2
import com.qq.qcloud.utils.LogUtils
import com.qq.qcloud.utils.PreferenceUtil
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.channel.HttpChannel
import org.json.JSONArray
import org.json.JSONObject

class AdFetcher(
    private val scope: CoroutineScope,
    private val fetchTimer: AdFetchTimer,
    private val notifier: AdNotifier
) : AdLifecycle, AdLoader {

    companion object {
        private const val TAG = "AdService_AdFetcher"
    }

    /**
     * Maps each position to the job last started for it. Entries are never removed, so a position
     * counts as fetching only while its recorded job is not completed.
     */
    private val fetchJobs = ConcurrentHashMap<AdPos, Job>()

    /**
     * Plain mutable map read by getAds and the two find methods; fetchOnline writes its entries on
     * the main dispatcher.
     */
    private val adCache = mutableMapOf<AdPos, List<AdItem>>()

    override suspend fun init() {
        super.init()
        // read ads cached in local storage first
        adCache.putAll(fetchAdsFromLocal(AdPos.values().asList()))
        LogUtils.logDebug(TAG, "init read local ads done ${adCache.size}")

        adCache.forEach { (adPos, adItems) ->
            LogUtils.logDebug(TAG, "init ad pos $adPos ad data ${adItems.size}, notify data changed")
            notifier.onAdsLoaded(adPos, adItems)
        }
    }

    fun getAds(adPos: AdPos): List<AdItem> {
        // Gives an empty list for a position with no entry, for example after destroy has cleared
        // the cache.
        return adCache[adPos].orEmpty()
    }

    /**
     * Returns only the positions for which a new job was started. Positions that are in flight or
     * cooling down are left out of the result, even though the listener may still be called for
     * them.
     */
    override fun loadAds(poses: List<AdPos>, force: Boolean, listener: AdLoadListener?): List<AdPos> {
        LogUtils.logDebug(TAG, "start fetch ad poses $poses, force $force, listener ${listener != null}")
        // 分类AD POS，
        // 1）正在请求广告的列表，
        // 2）当前没有请求广告的列表，
        // 3）单独需要请求的广告POS列表，未冷却或需强制请求
        val (fetchingPoses, idlePoses, needFetchPoses) = classifyPoses(poses, force)

        // 1) 正在请求广告的，listener监听拉取完成
        if (listener != null && fetchingPoses.isNotEmpty()) {
            LogUtils.logDebug(TAG, "listen fetching poses temporarily")
            setTempListeners(fetchingPoses, listener)
        }

        // With nothing to fetch, idle cooling-down positions are answered at once from cache and
        // in-flight ones wait on temporary listeners. For example, [A, B] with A fetching and B
        // cooling down gives A a temp listener and B its cached list right away. When some other
        // position is fetched, idle cooling-down positions get no callback.
        if (needFetchPoses.isEmpty()) {
            LogUtils.logWarn(TAG, "all ad poses no need to fetch $poses")

            // 2) 没有请求广告的，且本次请求需返回给Listener数据，立即返回数据给Listener
            if (listener != null && idlePoses.isNotEmpty()) {
                LogUtils.logDebug(TAG, "notify idle fetched ad poses $idlePoses")
                notifyIdlePoses(listener, idlePoses)
            }
            return needFetchPoses
        }

        // 创建请求，所有需要的都能进入创建流程，内部对同一个AD POS的拉取做唯一性控制
        val fetchJob = createFetchJob(needFetchPoses, listener)
        // 记录该请求POS绑定的请求任务
        markFetching(needFetchPoses, fetchJob)
        fetchJob.start()

        return needFetchPoses
    }

    /**
     * Returns true when answered from cache without a request. Returns false when loadAds was
     * called, even if that started no job because the position was cooling down or already
     * fetching.
     */
    override fun requestAd(pos: AdPos, force: Boolean, listener: AdLoadListener?): Boolean {
        // Unless forced, cached ads are handed to the listener at once and nothing is requested.
        val cached = getAds(pos)
        if (!force && cached.isNotEmpty()) {
            listener?.onAdsLoaded(pos, cached.toList())
            return true
        }
        loadAds(listOf(pos), force, listener)
        return false
    }

    private fun createFetchJob(
        needFetchPoses: List<AdPos>,
        listener: AdLoadListener? = null
    ): Job {
        // 拉取任务，invoke start 后执行
        return scope.launch(start = CoroutineStart.LAZY) {
            fetchOnline(needFetchPoses, listener)
        }
    }

    override suspend fun destroy() {
        super.destroy()
        // Only the ad map is cleared; fetchJobs keeps its entries.
        adCache.clear()
    }

    private suspend fun fetchAdsFromLocal(poses: List<AdPos>): Map<AdPos, List<AdItem>> =
        withContext(Dispatchers.IO) {
            val adMap = mutableMapOf<AdPos, List<AdItem>>()
            poses.forEach { adPos ->
                val jsonStr = PreferenceUtil.getStringValue("alretra_ad_data_$adPos", "").parseJsonArray()
                    ?.readAllJceStruct { AdItem() }
                if (jsonStr != null) {
                    LogUtils.logDebug(TAG, "parse ad pos $adPos list ${jsonStr.size}")
                    adMap[adPos] = jsonStr
                } else {
                    LogUtils.logWarn(TAG, "can not fetch ad pos $adPos cache from local, empty list instead")
                    adMap[adPos] = emptyList()
                }
            }
            adMap
        }

    private suspend fun fetchAdsFromServer(poses: List<AdPos>): Map<AdPos, List<AdItem>> =
        withContext(Dispatchers.IO) {
            LogUtils.logDebug(TAG, "fetch ad pos $poses from server")
            // The body holds a common-info object and one entry per position asking for 3 ads. If
            // building it throws, the error is only logged and the object is posted with whatever
            // fields were already put.
            val jsonPost = JSONObject().apply {
                try {
                    val commInfo = JSONObject().apply {
                        put("lUin", VelneliaApplication.getInstance().userUin())
                        put("strDeviceInfo", DeviceInfo.getDeviceInfo())
                        put("strOs", "AND")
                        // A negative bid is clamped to 0.
                        put("iBid", max(DeviceUtils2.getBid(), 0))
                        put("strVersion", "6.10.20")
                    }
                    val posList = JSONArray().also { jsonArray ->
                        poses.map { adPos ->
                            JSONObject().apply {
                                put("posId", adPos.posId)
                                put("nNeedCnt", 3L)
                            }.let(jsonArray::put)
                        }
                    }
                    put("stComminfo", commInfo)
                    put("lstPos", posList)
                } catch (e: Throwable) {
                    LogUtils.logErrorThrowable(TAG, "fetchAdsFromServer generate param error, e:$e", e)
                }
            }
            // 服务器获取广告
            val responseString = HttpChannel.sendPost(
                "https://api.example/api/v3/advertise/alretra/getads", jsonPost.toString(), null, true
            )
            // 服务器响应成功，且广告非空
            val adRsp = responseString?.takeIf { it.isNotEmpty() }?.let { runCatching { JSONObject(it) }.getOrNull() }
            val retCode = adRsp?.optInt("retcode", -1) ?: -1
            val mapAds = adRsp?.let { jsonToMap(it.optJSONObject("data")?.optJSONObject("mapAds")) }
            // A non-zero retcode or an empty data.mapAds returns an empty map, which fetchOnline
            // treats as a failure for every requested position.
            if (mapAds.isNullOrEmpty() || retCode != 0) {
                LogUtils.logWarn(TAG, "fetch as rsp failed $retCode")
                emptyMap()
            } else {
                // 解析成功拉取到的广告
                LogUtils.logDebug(TAG, "fetch ad rsp $mapAds")
                // Keys are position ids as strings. A key that is not a number or matches no AdPos
                // is logged and dropped. Each value's "lst" array becomes AdItems, skipping
                // non-object elements, and a missing "lst" gives an empty list. Positions the
                // server returns without being asked are kept as well.
                mapAds.mapNotNull { entry ->
                    entry.key.toLongOrNull()?.let { id -> AdPos.findById(id) }?.let {
                        val adAry = (entry.value as? JSONObject)?.optJSONArray("lst")
                        ArrayList<AdItem>().apply {
                            adAry?.let { ary ->
                                for (idx in 0 until ary.length()) {
                                    val adItemObj = ary.optJSONObject(idx) ?: continue
                                    add(
                                        AdItem(
                                            adItemObj.optLong("iAdId", 0),
                                            adItemObj.optString("traceinfo"),
                                            adItemObj.optString("title"),
                                            adItemObj.optString("desc"),
                                            adItemObj.optString("jumpurl"),
                                            adItemObj.optString("iconurl"),
                                            adItemObj.optJSONArray("lstPic")?.let(::jsonArrayToStringList),
                                            jsonToMap(adItemObj.optJSONObject("argList"))
                                                ?.mapValues { arg -> arg.value.toString() },
                                            adItemObj.optString("ext_info")
                                        )
                                    )
                                }
                            }
                        }.also { list ->
                            LogUtils.logDebug(TAG, "parse ad pos $it ${list.size}")
                        }.let{ list -> it to list }
                    } ?: let {
                        //根据POS ID构建AdPos失败，不合法的 AdPos Id
                        LogUtils.logWarn(TAG, "something wrong, not valid pos id ${entry.key}")
                        null
                    }
                }.toMap().also {
                    LogUtils.logDebug(TAG, "fetch ad from server succeed ${it.size}")
                }.toMutableMap().apply {
                    // 服务器广告拉取，未成功的，置空数据
                            /** 注意：只拉取到部分广告的情况，保证ad置空通知到外部
                             * 例如：请求 pos 1，2， 2的数据没拉取到 ad 数据为空，需要自行置空
                             */
                    poses.forEach {
                        if (!containsKey(it)) {
                            put(it, arrayListOf())
                        }
                    }
                }
            }
        }

    private suspend fun cacheAdToLocal(adPos: AdPos, adList: List<AdItem>) =
        withContext(Dispatchers.IO) {
            // Json序列化、缓存服务器拉取下来的数据
            val ads = runCatching {
                // Each AdItem is serialized with toByteArray and the results are wrapped in a
                // JSONArray. Any exception here skips the preference write and is only logged.
                adList.map { it.toByteArray() }.let { JSONArray(it) }
            }.onFailure {
                LogUtils.logWarnThrowable(TAG, "ad list serialize failed", it)
            }.getOrNull()
            ads?.also {
                PreferenceUtil.setUserString("alretra_ad_data_$adPos", it.toString())
                LogUtils.logDebug(TAG, "cache ads done")
            } ?: LogUtils.logWarn(TAG, "can not cache ad to local $adPos ${adList.size}")
        }

    /**
     * Suspends until the job it starts has finished. Positions already being fetched by another
     * job are excluded from it and not awaited.
     */
    suspend fun fetchForSync(poses: List<AdPos> = AdPos.values().asList(), force: Boolean = false) {
        LogUtils.logDebug(TAG, "sync fetch start, $poses $force")
        val needFetchPoses = classifyPoses(poses, force).third
        LogUtils.logDebug(TAG, "sync fetch need fetch poses $needFetchPoses")

        val fetchJob = createFetchJob(needFetchPoses)
        markFetching(needFetchPoses, fetchJob)
        fetchJob.start()
        fetchJob.join()
        LogUtils.logDebug(TAG, "fetch for sync done, fetch job finished")
    }

    private fun markFetching(poses: List<AdPos>, fetchJob: Job) {
        for (pos in poses) {
            fetchJobs[pos] = fetchJob
        }
    }

    private fun classifyPoses(
        needFetchPoses: List<AdPos>,
        force: Boolean
    ): Triple<List<AdPos>, List<AdPos>, List<AdPos>> {
        val fetchingPoses = needFetchPoses.filter {
            // A position whose recorded job is active or not yet started counts as fetching; a
            // missing or completed job counts as idle.
            fetchJobs[it]?.isCompleted?.not() == true
        }
        LogUtils.logDebug(TAG, "fetching ad poses $fetchingPoses")
        val idlePoses = needFetchPoses.toMutableList().apply { removeAll(fetchingPoses) }
        LogUtils.logDebug(TAG, "idle ad poses $idlePoses")
        // force skips only the cooldown check, not the in-flight check, so a forced call never
        // starts a second job for a position already fetching.
        val needFetchPoses = idlePoses.filter { force || !fetchTimer.isFetchCoolingDown(it) }
        LogUtils.logDebug(TAG, "need fetch ad poses $needFetchPoses")

        return Triple(fetchingPoses, idlePoses, needFetchPoses)
    }

    private fun notifyIdlePoses(
        listener: AdLoadListener,
        idlePoses: List<AdPos>
    ) {
        idlePoses.forEach { adPos ->
            LogUtils.logDebug(TAG, "return old ad data for ad pos $adPos")
            listener.onAdsLoaded(adPos, getAds(adPos))
        }
    }

    private fun setTempListeners(
        fetchingPoses: List<AdPos>,
        listener: AdLoadListener
    ) {
        fetchingPoses.forEach { adPos ->
            LogUtils.logDebug(TAG, "set temp listener for ad pos $adPos")
            // Each temp listener removes itself on its first callback and forwards that one
            // result, so the caller hears about the position from the next notifier.onAdsLoaded
            // for it.
            notifier.addListener(adPos, object : AdLoadListener {
                override fun onAdsLoaded(pos: AdPos, items: List<AdItem>) {
                    LogUtils.logDebug(TAG, "temp listener for ad pos $pos done")
                    notifier.removeListener(pos, this)
                    listener.onAdsLoaded(pos, items)
                }
            })
        }
    }

    private suspend fun fetchOnline(
        needFetchPoses: List<AdPos>,
        listener: AdLoadListener?
    ) {
        // Runs on Default; the server call switches to IO and the cache write to Main.
        withContext(Dispatchers.Default) {
            val newAdMap = fetchAdsFromServer(needFetchPoses)

            for (adPos in needFetchPoses) {
                val adList = newAdMap[adPos]
                // A position is missing only when the whole response failed and the map is empty.
                // The listener and notifier then get the old cached list, and the cooldown is not
                // reset, so a later call can retry.
                if (adList == null) {
                    // 拉取失败，返回该pos缓存列表通知给Listener
                    LogUtils.logWarn(TAG, "ad pos $adPos fetch failed")
                    (adCache[adPos] ?: emptyList()).let { cachedList ->
                        listener?.onAdsLoaded(adPos, cachedList.toList())
                        notifier.onAdsLoaded(adPos, cachedList)
                    }
                } else {
                    LogUtils.logDebug(TAG, "fetch new ad item with ad pos $adPos succeed ${adList.size}")
                    // The map is written on the main dispatcher, the same thread the @MainThread
                    // readers findAdById and findPosByAd expect.
                    withContext(Dispatchers.Main) {
                        // 拉取成功，缓存拉取到的数据
                        adCache[adPos] = adList
                    }

                    // 广告数据返回给调用者
                    listener?.onAdsLoaded(adPos, adList.toList())
                    //广告拉取结果通知
                    notifier.onAdsLoaded(adPos, adList)

                    LogUtils.logDebug(TAG, "cache fetch succeed ad data, ad pos $adPos")
                    // 广告数据缓存至本地
                    cacheAdToLocal(adPos, adList)

                    LogUtils.logDebug(TAG, "succeed ad pos $adPos, reset fetch timer")
                    // 重置AD POS 广告拉取冷却时间
                    fetchTimer.setLastFetchTime(adPos)
                }
            }
        }
    }

    @MainThread
    fun findAdById(adId: Long): AdItem? {
        adCache.forEach {
            it.value.forEach { adItem ->
                if (adItem.iAdId == adId) {
                    return adItem
                }
            }
        }
        return null
    }

    @MainThread
    fun findPosByAd(adItem: AdItem): AdPos? {
        adCache.forEach {
            if (it.value.any { value -> value.iAdId == adItem.iAdId }) {
                return it.key
            }
        }
        return null
    }
}
