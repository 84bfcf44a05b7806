/*
 * Lets a load task that is waiting in the LoadManager queue skip ahead: the task is taken off the
 * queue and loaded at once with the given config.
 */
package com.qq.qcloud.utils

import load.LoadConfig as LoadInfo
import load.LoadManager
import load.LoadManager.LoadListener

object FragmentLoadUtils {
    /**
     * 任务已在队列中等待且不是当前任务时，让其插队优先加载
     */
    fun jumpQueueIfNeeded(loadInfo: LoadInfo, task: LoadListener, loader: LoadManager){
        val jumpFragment = if (loader.current() != task && loader.isQueued(task)) {
            task
        } else null
        if (jumpFragment != null) {
            loader.removeFromQueue(jumpFragment)
            loader.loadNow(jumpFragment, loadInfo)
            Logger2.logVerbose("FragmentLoadUtils", "jump queue: ${jumpFragment.javaClass.simpleName}")
        } else {
            // Otherwise nothing changes, and the skipped case is logged only in debug builds.
            if (DebugUtils.isDebug()) {
                Logger2.logDebug("FragmentLoadUtils", "not right timing: ${task.javaClass.simpleName}")
            }
        }
    }
}
