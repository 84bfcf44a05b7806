/*
 * Runs log upload jobs. Each request is deduplicated and persisted. When the network is up, it
 * passes rate, fuse and traffic limits, is packed into a zip, and is sent to object storage either
 * in one request or as resumable parts. Two single-thread pools split the work: ioExecutor owns
 * the task map and persistence, while priorityExecutor packs, talks to the status server and
 * uploads. Its queue runs part uploads ahead of new whole tasks. Every outcome ends in onSuccess,
 * onFailure or onLimited, which delete or keep the task, feed the fuse, send reports and post a
 * listener callback to the main thread.
 */
package com.tencent.tddiag.upload

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.tencent.tddiag.TDDiagConfig
import com.tencent.tddiag.core.TDosDiagnoseBroadcastReceiver
import com.tencent.tddiag.protocol.UploadListener
import com.tencent.tddiag.protocol.UploadLogFailReasonType
import com.tencent.tddiag.util.DebugFlags
import com.tencent.tddiag.util.FuseGuard
import com.tencent.tddiag.util.Logger2
import com.tencent.tddiag.util.QuotaLimiter
import com.tencent.tddiag.util.ReportUtil
import com.tencent.tddiag.util.RequestUtil
import com.tencent.tddiag.upload.UploadStatusReporter.send
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.Future
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.collections.emptySet
import kotlin.collections.mapOf
import kotlin.io.use
import kotlin.math.roundToInt

/**
 * upload manager that manages upload processes
 */
internal class UploadManager(private val context: Context, config: TDDiagConfig) {
    private val appId = config.appId
    private val appKey = config.appKey
    private val logAdapter = config.loggerAdapter
    /**
     * A null label set becomes empty; it is passed both to the task loader and to every
     * shouldCheckLimit call.
     */
    private val allowedLabels = config.labels ?: emptySet()
    private val ioExecutor: ThreadPoolExecutor
    private val priorityExecutor: ThreadPoolExecutor
    private val uiHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Keyed by taskKey. Every read and write of this map runs inside ioExecutor, whose single
     * thread serializes access without locks.
     */
    private val taskMap = HashMap<String, UploadTask>()
    // 发送频率限制
    private val countLimiter: QuotaLimiter? by lazy {
        // Stays null when config has no rateLimit, and then startUpload makes no count check at
        // all. The pair's second value is passed with a millisecond unit.
        config.rateLimit?.let {
            QuotaLimiter(context, "upload_count", it.first, it.second, TimeUnit.MILLISECONDS)
        }
    }
    // 熔断
    private val fuseLimiter: FuseGuard by lazy {
        // Shared by all tasks: startUpload checks isTripped, while onSuccess and onFailure record
        // finished attempts into it.
        FuseGuard(context, "upload_fuse", 10, 6, TimeUnit.HOURS)
    }
    // 流量限制
    private val trafficLimiter: QuotaLimiter? by lazy {
        // Both traffic limiters read the same quotaLimit pair, each with a one-day window
        // argument. The first value feeds the all-network limiter and the second the metered one;
        // a null pair disables both.
        config.quotaLimit?.let {
            QuotaLimiter(context, "upload_traffic", it.first, 1, TimeUnit.DAYS)
        }
    }
    // 计费(流量、非wifi)网络流量限制
    private val meteredTrafficLimiter: QuotaLimiter? by lazy {
        config.quotaLimit?.let {
            QuotaLimiter(context, "upload_metered_traffic", it.second, 1, TimeUnit.DAYS)
        }
    }

    init {
        // 数据库读写用 ioExecutor
        ioExecutor = ThreadPoolExecutor(
            1, 1, 10, TimeUnit.SECONDS, LinkedBlockingQueue()).apply {
            allowCoreThreadTimeOut(true)
        }

        // 打包、上传用 priorityExecutor，单线程串行执行
        priorityExecutor = ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS,
            PriorityBlockingQueue(11, Comparator<Runnable> { a, b -> compare(a, b) }),
            ThreadFactory { newThread(it) }).apply {
            allowCoreThreadTimeOut(true)
        }
        // 加载任务
        ioExecutor.execute {
            try {
                // 加载
                val result = loadTasks(context, allowedLabels)
                // 恢复
                val tasks = result.tasks
                val dropped = result.droppedKeys
                Logger2.info("tddiag.upMgr", "loaded task loaded=${tasks.size} dropped=${dropped.size}")
                // Dropped keys are sent under event 529 with extra1 set to 1. Event 528 carries
                // the total of loaded plus dropped tasks.
                if (dropped.isNotEmpty()) {
                    ReportUtil.sendReport(529, mapOf(
                        "task_id" to dropped,
                        "extra1" to 1))
                }
                val totalCount = tasks.size + dropped.size
                if (totalCount > 0) {
                    ReportUtil.sendReport(528, mapOf("extra1" to totalCount))
                }
                if (tasks.isNotEmpty()) {
                    // hold in task map
                    tasks.forEach {
                        // Restored tasks enter the map even without network, so later duplicates
                        // of them are still rejected.
                        taskMap[it.taskKey!!] = it
                    }
                    if (RequestUtil.isNetworkAvailable(context)) {
                        tasks.forEach {
                            // Each resume counts as a new attempt. It is saved before the upload
                            // starts, so the higher count survives if the process dies mid-upload.
                            it.retryCount++
                            it.save(context)
                            startUpload(it)
                        }
                    } else {
                        Logger2.info("tddiag.upMgr", "skip resume due to no network")
                    }
                }
            } catch (t: Throwable) {
                // Rethrows unless DEBUG is exactly false, crashing the executor thread. Otherwise
                // the error is only printed and the job ends.
                if (DebugFlags.DEBUG != false) {
                    throw t
                } else {
                    t.printStackTrace()
                }
            }
        }
    }

    /**
     * Enqueue task in upload list and start upload process
     */
    internal fun enqueueUpload(task: UploadTask) {
        ioExecutor.execute {
            try {
                // The key must be set before the lookup and the insert below, which both
                // dereference it.
                task.obtainTaskKey()
                // Deduplicates on the key obtainTaskKey assigns. The existing task keeps running,
                // and the caller gets -1.
                if (taskMap.containsKey(task.taskKey)) {
                    Logger2.info("tddiag.upMgr", "skip exist upload task id=${task.taskKey}")
                    task.listener?.let {
                        // Only the duplicate's listener gets -1; the running task's listener is
                        // untouched.
                        uiHandler.post(DuplicateTaskNotifier(it))
                    }
                } else {
                    taskMap[task.taskKey!!] = task
                    if (RequestUtil.isNetworkAvailable(context)) {
                        // A fresh task starts at attempt 1. Without network, it is stored only if
                        // canRetry allows code 1.
                        task.retryCount = 1
                        task.save(context)
                        startUpload(task)
                    } else {
                        Logger2.info("tddiag.upMgr", "can not upload due to no network")
                        task.listener?.let {
                            uiHandler.post(NoNetworkNotifier(it))
                        }
                        // If canRetry rejects code 1, the entry added above is removed again, so a
                        // later enqueue with the same key is not treated as a duplicate.
                        if (task.canRetry(1)) {
                            Logger2.info("tddiag.upMgr", "save for retry")
                            task.save(context)
                        } else {
                            taskMap.remove(task.taskKey!!)
                        }
                    }
                }
            } catch (t: Throwable) {
                if (DebugFlags.DEBUG != false) {
                    throw t
                } else {
                    t.printStackTrace()
                }
            }
        }
    }

    /**
     * Prepare the task and save it without starting the upload
     */
    internal fun persistTask(task: UploadTask) {
        // Runs on the caller's thread. It only saves the task: it is neither added to taskMap nor
        // started.
        task.obtainTaskKey()
        task.save(context, true)
    }

    /**
     * Start upload process
     */
    private fun startUpload(task: UploadTask) {
        // 发送频率限制
        if (task.shouldCheckLimit(allowedLabels)) {
            // 熔断、连续失败次数太多，就不尝试发送
            if (fuseLimiter.isTripped()) {
                // Limits apply only when shouldCheckLimit accepts the task. A tripped fuse rejects
                // with reason 2 before any count quota is asked for.
                onLimited(task, 2)
                return
            }
            countLimiter?.let {
                // A false acquire drops the task with reason 3 instead of queueing it. Exempt
                // tasks skip to a forced acquire, so they are still counted without being blocked.
                if (!it.acquire()) {
                    onLimited(task, 3)
                    return
                }
            }
        } else {
            // 频率统计
            countLimiter?.acquire(force = true)
        }

        // These checks run on the caller's thread, which is ioExecutor for both callers. The job
        // is queued with execute, so per the comparator it waits behind any pending part uploads.
        priorityExecutor.execute {
            try {
                Logger2.info("tddiag.upMgr", "startUpload id=${task.taskKey}")
                task.listener?.let {
                    uiHandler.post(StartNotifier(it))
                }

                // url is set only in onSuccess, so a resumed task that already reached it skips
                // packing and only retries the completion report.
                if (!task.url.isNullOrEmpty()) {
                    // already uploaded, callback immediately
                    Logger2.info("tddiag.upMgr", "url exist, already uploaded")
                    onSuccess(task)
                } else {
                    // package and upload
                    task.packStartTime = SystemClock.elapsedRealtime()
                    // Packing errors map to failure codes: IOException gives 3 and
                    // IllegalStateException (nothing packed) gives 2. A null result, meaning no
                    // log files, becomes 5 below.
                    val packedFile = try {
                        packLogs(task)
                    } catch (e: IOException) {
                        onFailure(task, 3, "${e.message}")
                        return@execute
                    } catch (e: IllegalStateException) {
                        onFailure(task, 2, "${e.message}")
                        return@execute
                    }
                    if (packedFile != null) {
                        ReportUtil.reportPack(true, task)
                        // 流量统计 & 限制
                        if (task.shouldCheckLimit(allowedLabels)) {
                            trafficLimiter?.let {
                                // zipSize is known only after packing, so traffic quotas are
                                // checked here, with reasons 4 and 5. Exempt tasks force-acquire,
                                // so their bytes still count toward both quotas.
                                if (!it.acquire(task.zipSize)) {
                                    onLimited(task, 4)
                                    return@execute
                                }
                            }
                            if (RequestUtil.isMeteredNetwork(context)) {
                                meteredTrafficLimiter?.let {
                                    if (!it.acquire(task.zipSize)) {
                                        onLimited(task, 5)
                                        return@execute
                                    }
                                }
                            }
                        } else {
                            trafficLimiter?.acquire(task.zipSize, true)
                            if (RequestUtil.isMeteredNetwork(context)) {
                                meteredTrafficLimiter?.acquire(task.zipSize, true)
                            }
                        }
                        task.uploadStartTime = SystemClock.elapsedRealtime()
                        // set server time
                        if (startOnServer(task)) {
                            try {
                                uploadFile(task, packedFile)
                            } catch (e: IOException) {
                                onFailure(task, 4, "$e")
                            }
                        }
                    } else {
                        onFailure(task, 5, "no log")
                    }
                }
            } catch (t: Throwable) {
                if (DebugFlags.DEBUG != false) {
                    throw t
                } else {
                    t.printStackTrace()
                }
            }
        }
    }

    /**
     * Pack log files to zipped file
     */
    @Throws(IOException::class, IllegalStateException::class)
    private fun packLogs(task: UploadTask): File? {
        // A zip from an earlier attempt is reused only if the file still exists. It keeps its
        // objectKey and uploadId, so a multipart upload can resume.
        if (!task.zipName.isNullOrEmpty()) {
            // already created
            val file = File(task.zipName!!)
            if (file.isFile) {
                task.zipSize = file.length()
                return file
            }
        }
        // 计算打包日志文件
        val logFiles: List<File>? = collectLogFiles(task).ifEmpty { null }
        if (logFiles != null) {
            val limit = task.calculateSizeLimit(context) // 动态计算一下大小限制
            val file = PackingHelper.createZip(context, logFiles, limit)
            if (file == null) {
                // A null zip becomes an IllegalStateException, which startUpload maps to failure
                // code 2.
                throw IllegalStateException("nothing packed, limit=${limit}")
            }
            task.zipName = file.absolutePath
            // 生成新的 object key
            task.objectKey = CosUploader.buildZipFileName(task.clientInfo!!.guid)
            task.uploadId = null // 文件内容变更，新的标识符
            task.zipSize = file.length()
            // 更新文件大小、文件名
            task.save(context)
            return file
        } else {
            return null
        }
    }

    private fun collectLogFiles(task: UploadTask): List<File> {
        val result = ArrayList<File>()
        // Timestamps are in seconds. With now at 10000 and end at 9200, 9200 - 10000 = -800 >
        // -900, so logs are flushed and this worker thread sleeps 500 ms; an end at 9000 gives
        // -1000 and skips the flush.
        if (task.endTimestamp - System.currentTimeMillis() / 1000 > -(60 * 15)) { // end time after 15 min ago
            TDosDiagnoseBroadcastReceiver.sendFlushLog(context)
            Thread.sleep(500) // wait for diagnose flush
        }
        // get log file from logger
        logAdapter.getLogFiles(task.startTimestamp, task.endTimestamp)?.let {
            result.addAll(it)
        }
        // extra file
        task.extraPathList?.ifEmpty { null }?.let { it ->
            result.addAll(it.map { File(it) })
        }
        return result
    }

    /**
     * Update upload status before actual network request
     */
    private fun startOnServer(task: UploadTask): Boolean {
        Logger2.info("tddiag.upMgr", "onStart id=${task.taskKey}")
        try {
            // Sent before any byte is uploaded. Its response supplies the credentials (ticket) and
            // URL prefix that uploadFile needs.
            val req = UploadStatusReporter.buildUploadingStatus(task)
            val resp = req.send(appId, appKey, task.clientInfo!!)
            // 设置服务端时间
            resp.serverTime.takeIf { it > 0 }?.let {
                Logger2.info("tddiag.upMgr", "setServerTime $it")
                RequestUtil.setServerTime(it)
            }
            // 检查结果
            when (resp.code) {
                // Code 0 is accepted only with both a ticket and a non-empty urlPrefix; otherwise
                // the task fails with code 4.
                0 -> {
                    task.ticket = resp.cosSecretInfo
                    task.urlPrefix = resp.uploadUrl
                    if (task.ticket == null || task.urlPrefix.isNullOrEmpty()) {
                        onFailure(task, 4, "get ticket failed")
                        return false
                    }
                    return true
                }
                // Maps to failure code -2, which onFailure leaves out of the fuse count.
                1000 -> {
                    onFailure(task, -2, "label limited: '${task.label}'")
                    return false
                }
                else -> {
                    onFailure(task, 1, "upload start rsp: ${resp.code} ${resp.msg}")
                    return false
                }
            }
        } catch (e: IOException) {
            // Network errors while reporting the start become failure code 1.
            onFailure(task, 1, "upload start failed $e")
            return false
        }
    }

    /**
     * Upload a specify file path to Cos service
     */
    @Throws(IOException::class)
    private fun uploadFile(task: UploadTask, packedFile: File) {
        // 超过 10 mb upload part，否则 put object
        task.tmpPath = task.urlPrefix + task.objectKey
        val fileSize = packedFile.length()
        // Files of at most 10485760 bytes go up in a single request.
        if (fileSize <= 10485760L) {
            // put the entire file to cos
            CosUploader.simpleUpload(task.ticket!!, task.tmpPath!!, packedFile)
            onSuccess(task)
        } else {
            // upload by part
            // calculate part count
            val partCount = (fileSize.toFloat() / 5242880L).roundToInt()
            task.partCount = partCount
            // enable resume upload
            if (!task.uploadId.isNullOrEmpty()) {
                var etagList: Array<String?>? = null
                try {
                    // A stored uploadId means an earlier attempt began this multipart upload. A
                    // listing error is swallowed and leaves etagList null.
                    etagList = CosUploader.listMultipartParts(task.ticket!!, task.tmpPath!!, task.uploadId!!, task.partCount)
                } catch (e: IOException) { }
                task.etagList = etagList
            }
            // A null etagList (no uploadId, or listing failed) starts a new multipart upload. The
            // new uploadId is saved before any part is sent.
            if (task.etagList == null) {
                // by default, start multi upload
                task.uploadId = CosUploader.createMultipartUpload(task.ticket!!, task.tmpPath!!)
                task.save(context)
                task.etagList = Array(partCount) { null }
            }
            // upload parts
            uploadParts(task, packedFile, fileSize)
        }
    }

    private fun uploadParts(task: UploadTask, packedFile: File, fileSize: Long) {
        val futures = ArrayList<Future<*>>()
        // ab marks that the task has reached its final outcome. Whichever caller flips it first is
        // the only one to call onFailure or completeMultipartUpload.
        val ab = AtomicBoolean(false)
        // The same lock guards the cancel loop in onPartFinished.
        synchronized(futures) {
            for (partNumberInt in 1..task.partCount) {
                // Parts that already have an etag are skipped, so a resume sends only the missing
                // ones. Part n covers bytes from (n-1)*5 MiB up to n*5 MiB; the last part ends at
                // fileSize.
                if (task.etagList!![partNumberInt - 1].isNullOrEmpty()) {
                    val partStart = (partNumberInt - 1) * 5242880L
                    val partEnd = if (partNumberInt == task.partCount) fileSize else partNumberInt * 5242880L
                    val partNumber = partNumberInt.toString()
                    // The pool has one thread, so these parts run only after the current job
                    // returns, ahead of any queued whole tasks.
                    futures.add(priorityExecutor.submit(PartUploadTask(
                        partStart, partEnd, partNumber, partNumberInt,
                        this@UploadManager, task, fileSize, futures, packedFile, ab)))
                }
            }
        }
        // If every part was already done, this call completes the upload at once; otherwise it
        // only posts the current progress.
        onPartFinished(futures, task, ab, null)
    }

    private fun onPartFinished(futures: List<Future<*>>, task: UploadTask, ab: AtomicBoolean, exceptionWhenUpload: Throwable?) {
        // The first error cancels pending parts without interrupting and reports code 4 once.
        // Later errors find ab already set and do nothing.
        if (exceptionWhenUpload != null) {
            if (ab.compareAndSet(false, true)) {
                synchronized(futures) {
                    futures.forEach { it.cancel(false) }
                }
                onFailure(task, 4, "$exceptionWhenUpload")
            }
        } else {
            // Progress counts non-empty etags, so parts finished in an earlier attempt count too.
            val success = task.etagList!!.count { !it.isNullOrEmpty() }
            val total = task.etagList!!.size
            // 更新进度
            if (success < total) {
                task.listener?.let {
                    uiHandler.post(ProgressNotifier(it, this, success, total))
                }
            } else if (ab.compareAndSet(false, true)) {
                // 全部上传完成后才设置上传完成
                try {
                    // Runs once, on the thread of the part that filled the last etag.
                    CosUploader.completeMultipartUpload(task.ticket!!, task.tmpPath!!, task.uploadId!!, task.etagList!!)
                    onSuccess(task)
                } catch (e: IOException) {
                    onFailure(task, 4, "$e")
                }
            }
        }
    }

    // method only called by inner class PartUploadTask
    @Throws(IOException::class)
    private fun uploadPart(task: UploadTask, partStart: Long, partEnd: Long, partNumber: String, index: Int, packedFile: File) {
        // part 末尾 + 1
        val buffer = RandomAccessFile(packedFile, "r").use { randomFile ->
            randomFile.seek(partStart)
            // Reads bytes from partStart up to, but not including, partEnd. toInt fits because
            // rounding keeps every part under 7.5 MiB.
            val buffer = ByteArray((partEnd - partStart).toInt())
            randomFile.read(buffer)
            buffer
        }
        val etag = CosUploader.uploadPart(task.ticket!!, task.tmpPath!!, task.uploadId!!, partNumber, buffer)
        // Each part writes only its own slot, index - 1, in the shared array; onPartFinished
        // counts that array to decide completion.
        task.etagList!![index - 1] = etag
    }

    /**
     * Uploads one part, then calls onPartFinished exactly once, with null on success or the thrown
     * error otherwise.
     */
    private class PartUploadTask(private val start: Long, private val end: Long, private val partNumber: String, private val index: Int,
                                 private val manager: UploadManager, private val task: UploadTask, private val fileSize: Long,
                                 private val futures: ArrayList<Future<*>>, private val file: File, private val ab: AtomicBoolean) : Runnable {
        override fun run() {
            try {
                manager.uploadPart(task, start, end, partNumber, index, file)
                manager.onPartFinished(futures, task, ab, null)
            } catch (t: Throwable) {
                manager.onPartFinished(futures, task, ab, t)
            }
        }
    }

    /**
     * Handle success result (in worker thread)
     */
    private fun onSuccess(task: UploadTask) {
        val taskId = task.taskKey!!
        Logger2.info("tddiag.upMgr", "onSuccess id=$taskId")
        // The upload report, url assignment, save and zip deletion happen once. A later onSuccess
        // for a task with url already set only repeats the completion report.
        if (task.url.isNullOrEmpty()) {
            ReportUtil.reportUpload(true, task)
            task.url = task.tmpPath
            task.save(context)
            // delete uploaded file to save space
            task.zipName?.let { File(it).delete() }
        }
        task.finishStartTime = SystemClock.elapsedRealtime()
        // shouldDiscard is true only when the server answers code 0. Any other code, or an
        // IOException, yields false plus an errMsg for the report.
        val (shouldDiscard, errMsg) = try {
            val req = UploadStatusReporter.buildUploadedStatus(task, logAdapter.pubKey)
            val resp = req.send(appId, appKey, task.clientInfo!!, 3)
            if (resp.code == 0) {
                Pair(true, "")
            } else {
                Pair(false, "${resp.code} ${resp.msg}")
            }
        } catch (e: IOException) {
            Pair(false, "$e")
        }

        ioExecutor.execute {
            try {
                // The task is deleted if the server accepted it, or if it has a listener, which
                // then gets -3. Otherwise it stays saved for a later resume.
                if (shouldDiscard || task.listener != null) {
                    taskMap.remove(taskId)
                    task.delete(context)
                }
                // The fuse records true only when the server accepted completion.
                fuseLimiter.recordResult(shouldDiscard)
            } catch (t: Throwable) {
                if (DebugFlags.DEBUG != false) {
                    throw t
                } else {
                    t.printStackTrace()
                }
            }
        }

        task.listener?.let {
            if (shouldDiscard) {
                uiHandler.post(SuccessNotifier(it))
            } else {
                // 服务器处理失败，按失败回调
                uiHandler.post(RetryFailureNotifier(it))
            }
        }

        ReportUtil.reportFinish(shouldDiscard, task, errMsg)
    }

    /**
     * Handle failed result (worker thread)
     */
    private fun onFailure(task: UploadTask, @UploadLogFailReasonType code: Int, message: String) {
        val taskId = task.taskKey!!
        // A retryable failure keeps the task and its zip for the next start, and counts one fuse
        // failure.
        if (task.canRetry(code)) {
            Logger2.info("tddiag.upMgr", "onFail save for retry id=$taskId $message")
            ioExecutor.execute {
                try {
                    fuseLimiter.recordResult(false)
                } catch (t: Throwable) {
                    if (DebugFlags.DEBUG != false) {
                        throw t
                    } else {
                        t.printStackTrace()
                    }
                }
            }
        } else {
            Logger2.info("tddiag.upMgr", "onFail id=$taskId $message")
            // Tasks with uploadType 3 send no failed status; for others, send errors are ignored.
            if (task.uploadType != 3) {
                try {
                    val req = UploadStatusReporter.buildFailedStatus(task, code, message)
                    req.send(appId, appKey, task.clientInfo!!)
                } catch (e: IOException) {
                }
            }
            ioExecutor.execute {
                try {
                    taskMap.remove(taskId)
                    task.delete(context)
                    // Code -2 (label limited) is excluded from the fuse.
                    if (code != -2) {
                        fuseLimiter.recordResult(false)
                    }
                } catch (t: Throwable) {
                    if (DebugFlags.DEBUG != false) {
                        throw t
                    } else {
                        t.printStackTrace()
                    }
                }
            }
            // delete uploaded file to save space
            task.zipName?.let { File(it).delete() }
        }
        task.listener?.let {
            uiHandler.post(FailureNotifier(it, code))
        }
        // 上报失败事件
        when (code) {
            // Codes 2, 3 and 5 come from packing; every other code is reported as an upload
            // failure.
            2, 3, 5 -> {
                ReportUtil.reportPack(false, task, code, message)
            }
            else -> {
                ReportUtil.reportUpload(false, task, code, message)
            }
        }
    }

    /**
     * A limited task is deleted without retry and does not touch the fuse. Its listener gets -4,
     * and event 529 carries the reason code and the label.
     */
    private fun onLimited(task: UploadTask, code: Int) {
        Logger2.info("tddiag.upMgr", "upload limit task=${task.taskKey} reason=$code")
        ioExecutor.execute {
            try {
                taskMap.remove(task.taskKey)
                task.delete(context)
            } catch (t: Throwable) {
                if (DebugFlags.DEBUG != false) {
                    throw t
                } else {
                    t.printStackTrace()
                }
            }
        }
        task.listener?.let {
            uiHandler.post(LimitFailureNotifier(it))
        }
        ReportUtil.sendReport(529, mapOf(
            "task_id" to (task.taskKey ?: ""),
            "extra1" to code,
            "extra2" to (task.label ?: ""),
        ))
    }

    private companion object {
        /**
         * Worker threads are named tddiag_upload_0, tddiag_upload_1 and so on.
         */
        private val threadCounter = AtomicInteger(0)

        private fun compare(a: Runnable, b: Runnable): Int {
            // Example: if a is a Future and b is not, false.compareTo(true) gives -1, so a runs
            // first. Two jobs of the same kind compare as 0.
            return b.isFuture().compareTo(a.isFuture())
        }

        private fun Runnable.isFuture(): Boolean {
            return this is Future<*>
        }

        private fun newThread(r: Runnable): Thread {
            return Thread(r, "tddiag_upload_${threadCounter.getAndIncrement()}")
        }
    }

    /**
     * Notifier Runnables are posted to uiHandler, so listener callbacks run on the main thread.
     * Codes used: 1 for no network, -1 for duplicate, -4 for limited, -3 when the server did not
     * accept completion.
     */
    private class NoNetworkNotifier(private val listener: UploadListener): Runnable {
        override fun run() {
            listener.onFailure(1)
        }
    }

    private class DuplicateTaskNotifier(private val listener: UploadListener): Runnable {
        override fun run() {
            listener.onFailure(-1)
        }
    }

    private class StartNotifier(private val listener: UploadListener): Runnable {
        override fun run() {
            listener.onStart()
        }
    }

    private class ProgressNotifier(private val listener: UploadListener, val manager: UploadManager, private val success: Int, private val total: Int): Runnable {
        override fun run() {
            // Example: 3 of 8 parts gives 37.5, which rounds to 38.
            listener.onProgress((success.toFloat() / total * 100).roundToInt())
        }
    }

    private class LimitFailureNotifier(private val listener: UploadListener): Runnable {
        override fun run() {
            listener.onFailure(-4)
        }
    }

    private class SuccessNotifier(private val listener: UploadListener): Runnable {
        override fun run() {
            listener.onSuccess()
        }
    }

    private class RetryFailureNotifier(private val listener: UploadListener): Runnable {
        override fun run() {
            listener.onFailure(-3)
        }
    }

    private class FailureNotifier(private val listener: UploadListener,
                                  private val code: Int): Runnable {
        /**
         * Passes onFailure's own code, for example 5 when no logs were found.
         */
        override fun run() {
            listener.onFailure(code)
        }
    }
}
