/*
 * Keeps ad images on local storage, each named by a hash of its image URL. It downloads missing
 * images, reports whether a resource file exists, and deletes cached files. Loaded ads start batch
 * downloads through onAdsLoaded, and tryDownloadAdItem lets a caller wait for one ad, reusing any
 * job already recorded for that ad id. Every read and write of downloadJobs runs on
 * Dispatchers.Main, so those accesses do not overlap. destroy cancels all jobs and empties the
 * hash memo.
 */
package com.qq.qcloud.ad

import AlreTra.AdItem
import com.qq.qcloud.VelneliaApplication
import com.qq.qcloud.utils.HashUtils
import com.qq.qcloud.utils.LogUtils
import com.qq.qcloud.utils.SuspendCallFunctions
import java.io.File
import java.io.InputStream
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AdDownloader(private val scope: CoroutineScope) : AdLifecycle, AdLoadListener, AdLinkHandler {
    companion object {
        private const val TAG = "AdService_AdDownloader"
    }

    /**
     * The path ends with a slash, so a hashed file name can be appended directly. Being lazy, the
     * application instance is read only on first use.
     */
    private val cachePath by lazy {
        VelneliaApplication.getInstance().filesDir.absolutePath + ".qboss_splash_cache/"
    }

    /**
     * Remembers the hash for each URL, so each URL is hashed once until destroy clears the map.
     * The map is synchronized because hashUrl runs both on IO threads and in the caller's thread.
     */
    private val hashCache: MutableMap<String, String> = Collections.synchronizedMap(mutableMapOf<String, String>())

    /**
     * Maps an ad id to its download job. Finished jobs stay in the map, so a later
     * tryDownloadAdItem for the same id gets the stored result without downloading again.
     */
    private val downloadJobs = mutableMapOf<Long, Deferred<Boolean>>()

    override fun onAdsLoaded(pos: AdPos, items: List<AdItem>) {
        LogUtils.logDebug(TAG, "try download changed ad data $pos ${items.map { it.iAdId }}")
        // An empty batch returns here and launches no coroutine.
        if (items.isEmpty()) {
            return
        }
        scope.launch {
            //下载变化的广告资源
            tryDownloadUnavailableResource(pos, items)
        }
    }

    /**
     * 检查广告资源是否可以使用
     */
    override fun canHandle(item: AdItem?, importPath: String?, adPos: AdPos?): Boolean {
        // Both sources missing means there is nothing to check.
        if (item == null && importPath == null) {
            return false
        }
        LogUtils.logDebug(
            TAG,
            "check ad resource available ${item?.iAdId} $importPath $adPos"
        )
        // An explicit importPath wins. Otherwise the path comes from the item's image URL, and a
        // null adPos or a null field result gives false.
        val resourcePath = importPath ?: run {
            if (item == null) {
                return false
            }
            val picUrl = adPos?.imageField?.invoke(item) ?: return false
            buildCachePath(picUrl)
        }
        LogUtils.logDebug(TAG, "check ad res path $resourcePath")
        // A failing existence check, such as a SecurityException, counts as unavailable.
        val fileExist = try {
            File(resourcePath).exists()
        } catch (e: Throwable) {
            LogUtils.logWarnThrowable(TAG, "check ad res exist failed", e)
            false
        }
        LogUtils.logDebug(TAG, "check ad res exist $fileExist")
        return fileExist
    }

    private fun buildCachePath(picUrl: String): String {
        return cachePath + hashUrl(picUrl)
    }

    private fun hashUrl(url: String): String {
        return hashCache[url] ?: HashUtils.hash(url).apply {
            hashCache[url] = this
        }
    }

    /**
     * 取消下载任务
     */
    suspend fun cancelExistedDownload(adItems: List<AdItem>? = null) = withContext(Dispatchers.Main) {
        // A null list cancels every job and empties the map. A given list removes only those ids,
        // and ids with no job are ignored.
        if (adItems == null) {
            downloadJobs.forEach {
                it.value.cancel()
            }
            downloadJobs.clear()
        } else {
            adItems.forEach {
                downloadJobs.remove(it.iAdId)?.cancel()
            }
        }
    }

    fun cleanAdResource(item: AdItem, adPos: AdPos) {
        scope.launch {
            cleanAdResourceSuspend(item, adPos)
        }
    }

    private suspend fun cleanAdResourceSuspend(item: AdItem, adPos: AdPos) = withContext(Dispatchers.IO) {
        val picUrl = adPos.imageField.invoke(item)
        LogUtils.logDebug(TAG, "delete junk $picUrl")
        try {
            // delete returns false for a missing file. An exception is logged, and its result is
            // discarded.
            File(buildCachePath(picUrl)).delete()
        } catch (e: Throwable) {
            LogUtils.logWarnThrowable(TAG, "delete junk resource failed", e)
            false
        }
    }

    override suspend fun destroy() {
        // The parent's destroy runs first, then jobs are cancelled, then the hash memo is cleared.
        super.destroy()
        cancelExistedDownload()
        hashCache.clear()
    }

    fun getCacheFile(adItem: AdItem, adPos: AdPos): File {
        return File(buildCachePath(adPos.imageField.invoke(adItem)))
    }

    /**
     * FileInputStream throws FileNotFoundException if the image is not cached. The caller must
     * close the stream.
     */
    fun getImageStream(adItem: AdItem, adPos: AdPos): InputStream = getCacheFile(adItem, adPos).inputStream()

    private fun isPathAvailable(path: String): Boolean = File(path).exists()

    /**
     * 缓存目录最多保存50个缓存数据
     */
    suspend fun tryCleanSplashCache() = withContext(Dispatchers.IO) {
        val dic = File(cachePath)
        val dicFiles = try {
            // mkdir creates only the last directory level, and its result is only logged.
            if (dic.isDirectory && dic.exists()) {
                LogUtils.logDebug(TAG, "splash cache dic existed")
            } else {
                LogUtils.logDebug(TAG, "try create splash dic $cachePath")
                val result = dic.mkdir()
                LogUtils.logDebug(TAG, "create ad res dic result $result")
            }
            dic.listFiles() ?: arrayOf()
        } catch (e: Throwable) {
            LogUtils.logWarnThrowable(TAG, "check and create res dic failed", e)
            arrayOf()
        }
        LogUtils.logDebug(TAG, "ad resource cache size ${dicFiles.size}")
        // Above 50 entries, every file is deleted, not just the extras. For example, 51 files
        // leads to all 51 being deleted, while 50 files are kept.
        if (dicFiles.size > 50) {
            dicFiles.forEach {
                LogUtils.logDebug(TAG, "delete cache ${it.path}")
                try {
                    it.delete()
                } catch (e: Throwable) {
                    LogUtils.logWarnThrowable(TAG, "delete ad resource failed", e)
                }
            }
        } else {
            LogUtils.logDebug(TAG, "no need to clean resource dic")
        }
    }

    private suspend fun tryDownload(
        item: AdItem,
        adPos: AdPos
    ): Boolean = withContext(Dispatchers.IO) {
        LogUtils.logDebug(TAG, "try download ad resource ${item.iAdId}")
        val picUrl = adPos.imageField.invoke(item)
        // An ad without an image has nothing to fetch, so it counts as a success.
        if (picUrl.isEmpty()) {
            LogUtils.logDebug(TAG, "no pic resource need to download ${item.iAdId}")
            return@withContext true
        }
        LogUtils.logDebug(TAG, "try download pic url $picUrl")
        //检查资源是否存在
        val cachePath = buildCachePath(picUrl)
        if (withContext(Dispatchers.IO) {
                isPathAvailable(cachePath)
            }
        ) {
            LogUtils.logDebug(TAG, "resource exist, skip")
            return@withContext true
        }
        //下载资源
        LogUtils.logDebug(TAG, "start download $picUrl to $cachePath")
        // The directory and the hashed name are passed separately, so the file lands at the same
        // path buildCachePath gives. Success also requires that the file exists afterwards.
        val downloadResult = SuspendCallFunctions.simpleDownload(
            picUrl,
            this@AdDownloader.cachePath,
            hashUrl(picUrl)
        )
        LogUtils.logDebug(TAG, "download done $downloadResult")
        if (downloadResult) {
            return@withContext withContext(Dispatchers.IO) {
                isPathAvailable(cachePath)
            }
        }
        false
    }

    /**
     * 使用链接进行下载
     *
     * @param item     广告数据
     * @param adPos    广告位
     * @param callback 完成时异步回调
     */
    fun tryDownloadAdItem(
        item: AdItem,
        adPos: AdPos,
        callback: (Boolean) -> Unit
    ) {
        // On Main there is no suspension between the lookup and the put, so two calls for the same
        // id share one job. If a job is cancelled, await throws and the callback is not run.
        scope.launch(Dispatchers.Main) {
            //取出任务
            val job = downloadJobs.get(item.iAdId)
            if(job != null) {
                callback(job.await())
            } else {
                val deferred = async {
                    tryDownload(item, adPos)
                }
                downloadJobs.put(item.iAdId, deferred)
                callback(deferred.await())
            }
        }
    }

    private suspend fun tryDownloadUnavailableResource(adPos: AdPos, items: List<AdItem>) =
        withContext(Dispatchers.Main) {
            LogUtils.logDebug(TAG, "try download batch resource ${items.getAdIdList()}")
            //过滤掉正在下载的广告
            val restItems = items.filter {
                // Keeps ads that have no job or a finished one, and skips ads still downloading. A
                // finished ad whose file exists returns early inside tryDownload.
                downloadJobs[it.iAdId]?.isCompleted ?: true
            }
            LogUtils.logDebug(
                TAG,
                "remove downloading jobs, rest items ${restItems.getAdIdList()}"
            )
            //创建task
            val createdJobs = restItems.map {
                // The jobs are lazy, so all of them are built before any is recorded and started.
                // They belong to scope, so this call returns without waiting for the downloads.
                it.iAdId to scope.async(start = CoroutineStart.LAZY) {
                    tryDownload(it, adPos)
                }
            }
            createdJobs.forEach {
                downloadJobs.put(it.first, it.second)
                it.second.start()
                LogUtils.logDebug(TAG, "start ad ${it.first} resource download job")
            }
        }
}
