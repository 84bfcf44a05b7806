/*
 * Routes tasks either to the three pools of the shared WorkThreadManager or to the async and
 * UI-thread helpers in DynamicUtils. Each pool is looked up from the manager singleton on every
 * call rather than cached here. Nothing in this object tracks, orders or cancels submitted work.
 */
package com.tencent.ams.dynamicwidget.utils

import com.tencent.ams.dsdk.utils.DynamicUtils
import com.tencent.ams.dsdk.utils.WorkThreadManager
import java.util.concurrent.Executor

/**
 * 线程池工具类
 */
object ThreadUtil {
    private const val TAG = "ThreadUtil"

    /**
     * 获取线程池
     * 立即执行任务的线程池
     */
    val immediateThreadPool: Executor
        get() = WorkThreadManager.getInstance().immediateThreadPool

    /**
     * 获取线程池
     * 优先级比较高的线程池
     */
    val highPriorityThreadPool: Executor
        get() = WorkThreadManager.getInstance().cachedThreadPool

    /**
     * 获取线程池
     * 优先级低的线程池
     */
    val lowPriorityThreadPool: Executor
        get() = WorkThreadManager.getInstance().backgroundThreadPool

    /**
     * 提交"高"优先级的任务
     */
    fun runHighPriorityTask(task: Runnable) {
        // This is the same cached pool that highPriorityThreadPool returns, so both paths submit
        // to one executor.
        WorkThreadManager.getInstance().cachedThreadPool.execute(task)
    }

    /**
     * 提交立即执行的任务
     */
    fun runImmediateTask(task: Runnable) {
        WorkThreadManager.getInstance().immediateThreadPool.execute(task)
    }

    /**
     * 提交“低”优先级的任务
     */
    fun runLowPriorityTask(task: Runnable) {
        // Same background pool as lowPriorityThreadPool.
        WorkThreadManager.getInstance().backgroundThreadPool.execute(task)
    }

    /**
     * 在异步线程执行任务
     */
    fun runOnAsyncThread(runnable: Runnable?) {
        // Unlike the pool methods, this one accepts a null runnable and hands it to DynamicUtils
        // unchanged.
        DynamicUtils.runOnAsynThread(runnable)
    }

    /**
     * 运行在UI线程
     */
    fun runOnUiThread(task: Runnable) {
        DynamicUtils.runOnUiThread(task)
    }

    /**
     * 在UI线程延迟执行任务
     */
    fun runOnUiThread(runnable: Runnable?, delayMills: Long) {
        DynamicUtils.runOnUiThread(runnable, delayMills)
    }
}
