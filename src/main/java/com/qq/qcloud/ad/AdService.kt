/*
 * Exposes one entry point for ad work and hands each call to a set of components built around one
 * shared coroutine scope. The fetcher serves load requests and current ad lists, the arena picks
 * one ad, the downloader caches resources, the shower puts ads on screen, and the reporter and
 * fetch timer track actions and fetch timing. A lazy init job brings the components up in a fixed
 * order on the IO dispatcher and is started by open or initialize. close cancels the scope and
 * then tears the components down. The methods at the end forward to the interface methods under
 * the names the Java screens call.
 */
package com.qq.qcloud.ad

import AlreTra.AdItem
import AlreTra.ENUM_ACTION_ID
import app.splash.SplashOperationView
import android.app.Activity
import android.widget.ImageView
import sample.listener.Target2
import com.qq.qcloud.utils.LogUtils
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.res.ReportHolder

private const val TAG = "AdService"

/**
 * 对外提供广告服务接口
 */
class AdService(
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob()),
    private val arena: AdArena = AdArena(),
    private val fetchTimer: AdFetchTimer = AdFetchTimer(),
    private val notifier: AdNotifier = AdNotifier(scope),
    private val downloader: AdDownloader = AdDownloader(scope),
    private val shower: AdShower = AdShower(downloader),
    private val fetcher: AdFetcher =
        AdFetcher(scope, fetchTimer, notifier),
    private val reporter: AdReporter = AdReporter(scope, fetchTimer, fetcher)
) : Target2(), AdManager, AdActionReporter, AdLinkHandler, AdLoader, AdViewFactory {
    /**
     * Holds the most recent sync run so that sync can refuse a second run while one is still
     * active; it stays unset until the first sync.
     */
    private lateinit var syncJob: Job
    /**
     * Reading value creates and starts the init job exactly once, and NONE mode adds no locking
     * around that first read; close uses isInitialized on this lazy to learn whether init was ever
     * requested.
     */
    private val initJob =
        lazy(LazyThreadSafetyMode.NONE) {
            // Created LAZY so the job can be logged before it is started in the also block below.
            scope.launch(Dispatchers.IO, start = CoroutineStart.LAZY) {
                notifier.init()

                fetchTimer.init()
                reporter.init()

                downloader.init()
                // The downloader is subscribed to every position only after its own init, and
                // fetcher init, which reads local cache per the log, runs after that subscription.
                notifier.addListenerAll(downloader)
                LogUtils.logDebug(TAG, "most of all components init done, start read local cache")
                fetcher.init()
                LogUtils.logDebug(TAG, "all components init done, init job finish")
            }.also {
                LogUtils.logDebug(TAG, "init job start, $it")
                it.start()
            }
        }

    override fun open() {
        super.open()
        LogUtils.logDebug(TAG, "onCreate")
        // Reading the value starts the init job without waiting for it.
        initJob.value
    }

    override fun close() {
        super.close()
        LogUtils.logDebug(TAG, "onDestroy")
        // If nothing ever read initJob, no component was initialised and teardown is skipped, so
        // close before open does nothing beyond super.close.
        if (!initJob.isInitialized()) {
            LogUtils.logWarn(TAG, "has not initialize, skip destroy")
            return
        }
        // Undoes the all-positions subscription made by the init job.
        notifier.removeListenerAll(downloader)

        // 先逻辑退出接口调用
        scope.cancel()

        // 后耗时任务
        MainScope().launch {
            // These run in a fresh main-dispatcher scope, not the cancelled one, so they still
            // execute after scope.cancel, in this order: fetcher, notifier, timer, reporter,
            // downloader.
            fetcher.destroy()
            notifier.destroy()
            fetchTimer.destroy()
            reporter.destroy()
            downloader.destroy()
        }
    }

    override fun addListener(
        pos: AdPos?,
        listener: AdLoadListener,
    ) {
        notifier.addListener(pos, listener)
    }

    override fun removeListener(
        pos: AdPos?,
        listener: AdLoadListener,
    ) {
        notifier.removeListener(pos, listener)
    }

    override fun unregisterListener(listener: AdLoadListener) {
        notifier.removeListenerAll(listener)
    }

    override fun reportItemAction(
        item: AdItem,
        action: ENUM_ACTION_ID,
    ) {
        reporter.reportItemAction(item, action)
    }

    override fun reportIdAction(
        adId: String,
        action: ENUM_ACTION_ID,
    ) {
        reporter.reportIdAction(adId, action)
    }

    override fun reportActionWithDuration(
        item: AdItem,
        action: ENUM_ACTION_ID,
        value: Long,
    ) {
        reporter.reportActionWithDuration(item, action, value)
    }

    override fun reportActionWithTimes(
        item: AdItem,
        action: ENUM_ACTION_ID,
        value: Long,
        extra: Long,
    ) {
        reporter.reportActionWithTimes(item, action, value, extra)
    }

    override fun loadAds(
        poses: List<AdPos>,
        force: Boolean,
        listener: AdLoadListener?,
    ): List<AdPos> = fetcher.loadAds(poses, force, listener)

    override fun loadAd(
        pos: AdPos,
        force: Boolean,
        listener: AdLoadListener?,
    ): Boolean = fetcher.isAdAvailable(pos, force, listener)

    override fun checkAd(
        pos: AdPos,
        force: Boolean,
    ): Boolean = fetcher.requestAdDefault(pos, force)

    override fun requestAd(
        pos: AdPos,
        force: Boolean,
        listener: AdLoadListener?,
    ): Boolean = fetcher.requestAd(pos, force, listener)

    override fun canHandle(
        item: AdItem?,
        importPath: String?,
        adPos: AdPos?,
    ): Boolean = downloader.canHandle(item, importPath, adPos)

    override fun downloadAd(
        item: AdItem,
        adPos: AdPos,
        callback: (Boolean) -> Unit,
    ) {
        downloader.tryDownloadAdItem(item, adPos, callback)
    }

    override fun clearAd(
        item: AdItem,
        adPos: AdPos,
    ) {
        downloader.cleanAdResource(item, adPos)
    }

    override fun createAdView(
        context: Activity,
        item: AdItem,
    ): SplashOperationView = shower.createAdView(context, item)

    override fun <T : ImageView> showAdImage(
        imageBox: T,
        defResId: Int,
        adItem: AdItem,
        adPos: AdPos,
        fileDensity: Int,
        callback: ((Boolean) -> Unit)?,
    ) {
        shower.tryShowAdImage(imageBox, defResId, adItem, adPos, fileDensity, callback)
    }

    companion object {
        /**
         * Not cached here: each read asks ReportHolder for the registered AdService.
         */
        @JvmStatic
        val instance: AdService
            get() = ReportHolder.getReport().getService(AdService::class.java)

        /**
         * Starts the init job of the service without waiting for it.
         */
        @JvmStatic
        fun initialize() {
            // Same start-once effect as open, without the super.open call; it returns at once.
            instance.initJob.value
        }
    }

    /**
     * getAd不会等待初始化完成
     */
    fun getAd(pos: AdPos): AdItem? = selectAd(pos, getAds(pos))

    /**
     * 重载出来一个Java调用，并且默认无初始化回调
     */
    @JvmOverloads
    fun ensureInitialized(callback: ((AdService) -> Unit)? = null): AdService =
        (
            if (callback == null) {
                // With no callback, the calling thread is blocked until the init job ends; join
                // also returns if close cancelled the job.
                runBlocking {
                    initJob.value.join()
                }
            } else {
                // With a callback, the method returns at once, and the callback runs on the main
                // dispatcher after the join, even when init was cancelled.
                MainScope().launch {
                    initJob.value.join()
                    callback(this@AdService)
                }
            }
        ).let { this }

    override fun getAds(adPos: AdPos): List<AdItem> = fetcher.getAds(adPos)

    /**
     * Reading value starts init if it had not been started, so calling this also requests init; it
     * is true only once the job has finished or was cancelled.
     */
    fun isInitialized() = initJob.value.isCompleted

    /**
     * Shown and exposed ads go through the same reportItemExport call, and closed and cancelled
     * ads both end in ignoreSkipReport.
     */
    override fun reportShow(item: AdItem) {
        reporter.reportItemExport(item)
    }

    override fun reportCancel(adId: String) {
        // The id is parsed as a Long: "42" looks up ad 42, while a non-numeric id returns without
        // reporting, and an id the fetcher cannot find is also ignored.
        fetcher.findAdById(adId.toLongOrNull() ?: return)?.let(reporter::ignoreSkipReport)
    }

    /**
     * Returns null when the arena picks none of the given items, for example when the list is
     * empty.
     */
    override fun selectAd(
        pos: AdPos,
        items: List<AdItem>,
    ): AdItem? = arena.selectAd(pos, items)

    override fun isDownloaded(
        item: AdItem,
        adPos: AdPos,
    ): Boolean = downloader.canHandleItem(item, adPos)

    override fun reportExpose(item: AdItem) {
        reporter.reportItemExport(item)
    }

    override fun reportClose(item: AdItem) {
        reporter.ignoreSkipReport(item)
    }

    override fun isFetchDue(adPos: AdPos): Boolean = fetchTimer.isFetchCoolingDown(adPos)

    /**
     * 一次同步下载、上报和拉取广告
     */
    fun sync() {
        // A call made while a run is still active is dropped rather than queued; once the previous
        // run has completed, a new job replaces it.
        if (::syncJob.isInitialized && !syncJob.isCompleted) {
            LogUtils.logWarn(TAG, "sync job not done yet")
            return
        }

        syncJob =
            scope.launch {
                LogUtils.logDebug(TAG, "start sync actions")
                // Cache cleanup finishes before the two steps below start.
                downloader.tryCleanSplashCache()
                // Failed-report retries and the sync fetch run concurrently, and awaitAll waits
                // for both; because both are children of this launch, a failure in one cancels the
                // other and ends the run.
                listOf(
                    async {
                        reporter.syncFailedReportRequests()
                    },
                    async {
                        fetcher.fetchForSync()
                    },
                ).awaitAll()
                LogUtils.logDebug(TAG, "sync actions all done")
            }
    }

    // ---- the forms the Java screens call ----

    fun loadAds(pos: AdPos, force: Boolean, listener: AdLoadListener?): List<AdPos> = loadAds(listOf(pos), force, listener)

    /**
     * Fires a load with no listener and discards the position list that loadAds returns.
     */
    fun preload(pos: AdPos, force: Boolean) {
        loadAds(listOf(pos), force, null)
    }

    fun removeListener(listener: AdLoadListener) = unregisterListener(listener)

    fun createView(context: Activity, item: AdItem): SplashOperationView = createAdView(context, item)

    /**
     * An ad whose display failed is used up: its cached image is removed, so it is not offered
     * again until downloaded anew.
     */
    fun consume(item: AdItem, adPos: AdPos) = clearAd(item, adPos)

    fun download(item: AdItem, adPos: AdPos, callback: (Boolean) -> Unit) = downloadAd(item, adPos, callback)

    fun isCached(item: AdItem, adPos: AdPos): Boolean = isDownloaded(item, adPos)

    fun <T : ImageView> showImage(
        imageBox: T,
        defResId: Int,
        adItem: AdItem,
        adPos: AdPos,
        fileDensity: Int,
        callback: ((Boolean) -> Unit)?,
    ) = showAdImage(imageBox, defResId, adItem, adPos, fileDensity, callback)

    /**
     * Same call as showImage: both end in shower.tryShowAdImage with the arguments unchanged.
     */
    fun <T : ImageView> loadBannerImage(
        imageBox: T,
        defResId: Int,
        adItem: AdItem,
        adPos: AdPos,
        fileDensity: Int,
        callback: ((Boolean) -> Unit)?,
    ) = showAdImage(imageBox, defResId, adItem, adPos, fileDensity, callback)

    fun reportClick(item: AdItem) = reportItemClick(item)

    fun reportExposure(item: AdItem) = reportItemExport(item)

    fun markClicked(adId: String) = reportIdClick(adId)
}
