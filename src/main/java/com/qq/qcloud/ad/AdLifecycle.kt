/*
 * Declares suspendable init and destroy hooks for ad components to run on the main thread; the
 * defaults only log the implementing class name.
 */
package com.qq.qcloud.ad

import androidx.annotation.MainThread
import com.qq.qcloud.utils.LogUtils

interface AdLifecycle {

    @MainThread
    suspend fun init() {
        LogUtils.debug("AdService", "${this@AdLifecycle::class.java.name} init ")
    }

    @MainThread
    suspend fun destroy() {
        LogUtils.debug("AdService", "${this@AdLifecycle::class.java.name} destroy")
    }
}
