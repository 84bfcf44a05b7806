/*
 * A singleton runs one background loop that asks the server for popup info and shows the first
 * returned item's URL in a web dialog on the current top activity. After each round it waits: one
 * hour when nothing comes back, otherwise the item's pulling_interval. startFetchCycle starts the
 * shared lazy job. stopFetchCycle cancels it and puts a fresh, unstarted lazy in its place, so a
 * later start begins a new loop. Fetching and close handling run on IO, and the dialog runs on
 * Main.
 */
package com.qq.qcloud.utils

import com.qq.qcloud.VelneliaApplication
import com.qq.qcloud.dialog.web.WebDialog
import com.qq.qcloud.helper.UIHelper2
import com.qq.qcloud.proto.VelneliaClient
import com.qq.qcloud.proto.helper.QQDiskReqArg
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

object WebDialogFetcher {

    private const val TAG = "WebDialogFetcher"

    private val scope = CoroutineScope(Dispatchers.Default)

    private var fetchInterval : Long = 3600_000 // 1 hour

    /**
     * Reading this Lazy only creates the job, because createCycleJob uses LAZY start. The loop
     * runs only once start() is called. Calling start() again on a running job does nothing.
     */
    private var cycleJob : Lazy<Job> = lazy { createCycleJob() }

    /**
     * 取消已创建的拉取循环，并重新准备一个延迟启动的任务
     */
    private fun cancelPreviousJob() {
        // If the lazy was never read, no job exists, so the current lazy is kept as it is.
        if (cycleJob.isInitialized()) {
            cycleJob.value.cancel()
            cycleJob = lazy { createCycleJob() }
        }
    }

    private suspend fun fetchPopupItem() : VelneliaClient.PopupItem? {
        val req = QQDiskReqArg.DiskUserConfigGetMsgReq_Arg()
        req.get_popup_info = true

        val rsp = SuspendCallFunctions.sendRequest<QQDiskReqArg.DiskUserConfigGetMsgReq_Arg, VelneliaClient.DiskUserConfigGetMsgRsp>(req)
        val items = rsp?.popup_info?.popup_items
        // A null response, a missing list and an empty list all give null, which the loop treats
        // as no popup to show.
        if (items == null || items.size() == 0) return null
        return items[0]
    }

    private fun handleDialogClose(item : VelneliaClient.PopupItem) {
        LogUtils.logDebug(TAG, "handle dialog close ${item.id.get()}")
    }

    private fun createCycleJob() = scope.launch(start = CoroutineStart.LAZY) {
        LogUtils.logDebug(TAG, "try start fetch and show cycle")
        while (isActive) {
            val item = withContext(Dispatchers.IO) {
                fetchPopupItem()
            }
            LogUtils.logDebug(TAG, "rsp from server ${item?.id?.get() ?: "empty"}")
            if (item == null) {
                // 没有要显示的弹窗
                fetchInterval = 3600_000 // 1 hour
            } else {
                // 根据需要更新服务端下次发请求的cd
                fetchInterval = item.pulling_interval.get()
                // 有需要显示的弹窗
                val userCloseDialog = withContext(Dispatchers.Main) {
                    showWebDialog(item.url.get())
                }
                // Only true leads to handleDialogClose. A null (no activity) or false result is
                // just logged, and the wait still uses the item's interval.
                if (userCloseDialog == true) {
                    withContext(Dispatchers.IO) {
                        handleDialogClose(item)
                    }
                } else {
                    LogUtils.logWarn(TAG, "open failed or not user close $userCloseDialog")
                }
            }
            LogUtils.logDebug(TAG, "current fetch cd $fetchInterval")
            // delay can be cancelled, so stopFetchCycle ends the loop even during a long wait.
            delay(fetchInterval)
        }
    }

    /**
     * Suspends until the dialog's callback resumes with its Boolean. If there is no top activity
     * or no dialog was created, it resumes at once with null. Cancelling while it is suspended
     * dismisses the dialog.
     */
    private suspend fun showWebDialog(url : String) = suspendCancellableCoroutine<Boolean?> { cont ->
        val activity = VelneliaApplication.getInstance().activityTracker.topActivityRef.get()
        val dialog = activity?.let {
            WebDialog.createDialog(activity, url,
                true, true, UIHelper2.dpToPx(activity, 3f).toFloat(), {
                cont.resumeWith(Result.success(it))
            })?.apply {
                WebDialog.installDefaultHandlers(this)
            }
        }
        if (dialog == null) {
            LogUtils.logWarn(TAG, "no activity to show dialog")
            cont.resumeWith(Result.success(null))
        } else {
            cont.invokeOnCancellation {
                LogUtils.logWarnThrowable(TAG, "cancel dialog show", it)
                dialog.dismiss()
            }
            dialog.show()
            LogUtils.logDebug(TAG, "web dialog show")
        }
    }

    fun stopFetchCycle() {
        LogUtils.logDebug(TAG, "stop fetch cycle")
        cancelPreviousJob()
    }

    fun startFetchCycle() {
        LogUtils.logDebug(TAG, "start fetch cycle, initialized ${cycleJob.isInitialized()}")
        cycleJob.value.start()
        LogUtils.logDebug(TAG, "fetch job is active ${cycleJob.value.isActive}")
    }

}
