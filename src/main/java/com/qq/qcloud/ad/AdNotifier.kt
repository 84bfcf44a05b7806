/*
 * Delivers ad-load results to listeners registered per ad position, running all work through the
 * supplied coroutine scope. init must run first: it creates an empty list for every AdPos. destroy
 * clears them, so adding and removing listeners has no effect outside that window. Every list
 * change and listener call runs on Dispatchers.Main, which keeps the plain mutable lists on one
 * thread.
 */
package com.qq.qcloud.ad

import AlreTra.AdItem
import com.qq.qcloud.utils.LogUtils
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AdNotifier(
    val scope: CoroutineScope
) : AdListenerRegistry, AdLifecycle, AdLoadListener {
    /**
     * The outer map is concurrent, but the inner lists are only read or changed inside
     * Main-dispatched blocks.
     */
    private val listeners: MutableMap<AdPos, MutableList<AdLoadListener>> = ConcurrentHashMap()

    override fun onAdsLoaded(pos: AdPos, items: List<AdItem>) {
        LogUtils.logDebug(TAG, "receive notify request $pos ${items.size}")
        // The list is copied before the launch, so later changes to the caller's list don't reach
        // listeners.
        val tempList = items.toList()
        scope.launch {
            // Snapshot the listeners on the main thread, then notify each one separately
            withContext(Dispatchers.Main) {
                // Listener changes made after this copy don't alter this delivery round.
                listeners[pos]?.toList()
            }?.also { listeners ->
                LogUtils.logDebug(TAG, "listen $pos listeners ${listeners.size}")
                listeners.forEach {
                    launch(Dispatchers.Main) {
                        it.onAdsLoaded(pos, tempList)
                    }
                }
            } ?: LogUtils.logWarn(TAG, "none listener listen $pos")
        }
    }

    override fun removeListener(pos: AdPos?, listener: AdLoadListener) {
        scope.launch(Dispatchers.Main) {
            // A null position removes the listener from every position's list.
            if (pos == null) {
                listeners.forEach {
                    it.value.remove(listener)
                }
            } else {
                listeners[pos]?.remove(listener)
            }
        }
    }

    override fun addListener(pos: AdPos?, listener: AdLoadListener) {
        scope.launch(Dispatchers.Main) {
            if (pos == null) {
                listeners.forEach {
                    it.value.add(listener)
                }
            } else {
                // Before init or after destroy there is no list for the position, so the listener
                // is silently dropped.
                listeners[pos]?.add(listener)
            }
        }
    }

    override suspend fun init() {
        withContext(Dispatchers.Main) {
            super.init()
            AdPos.values().forEach {
                // This overwrites any existing list, so calling init again discards registered
                // listeners.
                listeners[it] = mutableListOf()
            }
        }
    }

    override suspend fun destroy() {
        withContext(Dispatchers.Main) {
            super.destroy()
            listeners.clear()
        }
    }

    companion object {
        private const val TAG = "AdService_AdNotifier"
    }
}
