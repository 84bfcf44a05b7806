/*
 * Stores upload tasks as JSON strings in a private SharedPreferences file, keyed by each task's
 * taskKey. It also holds the rules for size limits, retries and priority. The preferences handle
 * is a file-level lateinit that delete, save and loadTasks each open on first use. obtainTaskKey
 * must run before save or delete, because both use taskKey as the entry name. loadTasks reads
 * every entry, removes invalid, exhausted or surplus tasks from storage, and returns what is left.
 */
package com.tencent.tddiag.upload

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

import com.google.gson.JsonSyntaxException
import com.tencent.tddiag.protocol.UploadLogFailReasonType
import com.tencent.tddiag.util.Logger2
import com.tencent.tddiag.util.RequestUtil

private lateinit var sp: SharedPreferences

fun UploadTask.calculateSizeLimit(context: Context): Long {
    val highLimit = 500 * 1024 * 1024L
    val lowLimit = 200 * 1024 * 1024L
    val limit = if (uploadType != 1) {
        if (RequestUtil.isMobileNetwork(context)) lowLimit else highLimit
    } else {
        highLimit
    }
    // Only a sizeLimit from 1 up to but not including the cap is kept; any other value uses the
    // cap. For example, a type 3 task on mobile has a cap of 200 MB: a sizeLimit of 100 MB stays,
    // while 0 or 300 MB becomes 200 MB.
    return sizeLimit.takeIf { it in 1L until limit } ?: limit
}

/**
 * A retry is allowed only for reason 1 or 4, only while fewer than 3 retries have been made, and
 * only if async retry is not disabled.
 */
fun UploadTask.canRetry(@UploadLogFailReasonType reasonType: Int): Boolean = when (reasonType) {
    1, 4 -> true
    else -> false
} && retryCount < 3 && !disableAsyncRetry

fun UploadTask.delete(context: Context) {
    if (!::sp.isInitialized) {
        sp = context.getSharedPreferences("tddiag_upload_task", Context.MODE_PRIVATE)
    }
    sp.edit().remove(taskKey).apply()
}

@SuppressLint("ApplySharedPref")
fun UploadTask.save(context: Context, withTransaction: Boolean = false) {
    if (!::sp.isInitialized) {
        sp = context.getSharedPreferences("tddiag_upload_task", Context.MODE_PRIVATE)
    }
    // The apply block here is Kotlin's scope function on the Editor. Inside it, withTransaction
    // picks between a synchronous commit and an asynchronous apply.
    sp.edit()
            .putString(taskKey, RequestUtil.toJson(this))
            .apply { if (withTransaction) commit() else apply() }
}

/**
 * Pull tasks and auto tasks with an important label skip the size-limit check.
 */
fun UploadTask.shouldCheckLimit(importantLabels: Set<String>): Boolean = when {
    uploadType == 1 -> false
    uploadType == 3 && importantLabels.contains(label) -> false
    else -> true
}

/**
 * Lower values sort first: pull tasks get 0, important auto tasks 1, other auto tasks 2 and any
 * other type 100.
 */
private fun UploadTask.calculatePriority(importantLabels: Set<String>): Int {
    if (uploadType == 1) {
        return 0
    } else if (uploadType == 3) {
        return if (importantLabels.contains(label)) 1 else 2
    }
    return 100
}

fun loadTasks(context: Context, importantLabels: Set<String>): LoadTasksResult {
    if (!::sp.isInitialized) {
        sp = context.getSharedPreferences("tddiag_upload_task", Context.MODE_PRIVATE)
    }
    val tasks = ArrayList<UploadTask>()
    val removeList = ArrayList<String>()
    sp.all?.forEach {
        // Entries that are not strings are skipped and left in storage.
        val taskJson = it.value as? String ?: return@forEach
        try {
            val task = RequestUtil.fromJson(taskJson, UploadTask::class.java)
            // An entry is removed when its stored key differs from its preference key or when it
            // has no client info.
            if (task.taskKey != it.key || task.clientInfo == null) {
                Logger2.info("tddiag.upMgr", "invalid task ${it.key}")
                removeList.add(it.key)
            } else if (task.retryCount >= 3) {
                // 工单上传超过3次取消
                Logger2.info("tddiag.upMgr", "task ${it.key} reach retry limit")
                removeList.add(it.key)
            } else {
                tasks.add(task)
            }
        } catch (e: JsonSyntaxException) {
            // Malformed JSON is only logged; the entry is not added to removeList, so it stays in
            // storage.
            Logger2.error("tddiag.upMgr", "load task error", e)
        }
    }
    // At most five tasks are kept. For example, with 7 loaded tasks the list is sorted by
    // priority, and the tasks at positions 5 and 6 are dropped and their keys deleted.
    if (tasks.size > 5) {
        tasks.sortWith(Comparator { task1: UploadTask, task2: UploadTask ->
            task1.calculatePriority(importantLabels) - task2.calculatePriority(importantLabels)
        })
        tasks.subList(5, tasks.size).let {
            removeList.addAll(it.map { it.taskKey!! })
            // subList is a view of tasks, so clearing it removes the surplus tasks from tasks
            // itself.
            it.clear()
        }
    }
    // 无论是超过任务数、超过重试次数、失败都从sp中移除
    if (removeList.isNotEmpty()) {
        sp.edit().also { e ->
            removeList.forEach { e.remove(it) }
        }.apply()
    }
    return LoadTasksResult(tasks, removeList)
}

fun UploadTask.obtainTaskKey() {
    // A key can be assigned only once, so an UploadTask object cannot be reused.
    if (!taskKey.isNullOrEmpty()) {
        throw IllegalStateException("UploadTask should not reuse")
    }
    // For example, a pull task with taskId 42 gets the key "pull_42". Auto keys include the
    // current time in milliseconds, so two tasks with the same label get different keys unless
    // they are created within the same millisecond.
    val subKey = if (uploadType == 1) {
        "pull_${taskId}"
    } else {
        "auto_${label}_${System.currentTimeMillis()}"
    }
    taskKey = subKey
}
