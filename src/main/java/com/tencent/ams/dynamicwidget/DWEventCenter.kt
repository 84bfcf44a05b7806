/*
 * Broadcasts the lifecycle events of a dynamic widget engine to every registered listener:
 * template config loading, engine init, so loading, view creation, rendering and script errors.
 * Callers register an EventListener once. Each fire method then walks one shared list in
 * registration order and calls the matching callback synchronously on the calling thread. Events
 * are not queued, so a listener added after an event never receives it.
 */
package com.tencent.ams.dynamicwidget

import com.tencent.ams.dynamicwidget.data.AdInfo
import java.util.concurrent.CopyOnWriteArrayList

object DWEventCenter {

    /**
     * The copy-on-write list lets fire methods iterate over a snapshot. A callback may therefore
     * add or remove listeners without a ConcurrentModificationException, and the change applies
     * from the next event on.
     */
    private val eventObservers = CopyOnWriteArrayList<EventListener>()

    /**
     * A null listener is silently ignored rather than stored, so fire methods never have to
     * null-check elements.
     */
    fun addEventListener(listener: EventListener?) {
        if (listener == null) {
            return
        }
        // The check uses equals, so a listener registered twice still receives each event only
        // once.
        if (eventObservers.contains(listener)) {
            return
        }
        eventObservers.add(listener)
    }


    /**
     * Removing null or a listener that was never added has no effect.
     */
    fun removeEventListener(listener: EventListener?) {
        if (listener == null) {
            return
        }
        eventObservers.remove(listener)
    }

    fun fireEngineInitStart(moduleId: String?) {
        // Delivery is synchronous. If a listener throws, the listeners after it are skipped for
        // this event and the exception reaches the caller of the fire method. The same holds for
        // every fire method below.
        eventObservers.forEach {
            it.onEngineInitStart(moduleId)
        }
    }

    fun fireEngineInitFailed(
        moduleId: String?,
        errorCode: Int
    ) {
        eventObservers.forEach {
            it.onEngineInitFailed(moduleId, errorCode)
        }
    }

    fun fireEngineInitSuccess(moduleId: String?) {
        eventObservers.forEach {
            it.onEngineInitSuccess(moduleId)
        }
    }

    fun fireTemplateConfigLoadSuccess(moduleId: String?) {
        eventObservers.forEach {
            it.onTemplateConfigLoadSuccess(moduleId)
        }
    }

    fun fireTemplateConfigLoadStart(moduleId: String?) {
        eventObservers.forEach {
            it.onTemplateConfigLoadStart(moduleId)
        }
    }

    /**
     * Unlike the other failure events, the error code here is nullable and is forwarded as is,
     * null included.
     */
    fun fireTemplateConfigLoadFailed(moduleId: String?, error: Int?) {
        eventObservers.forEach {
            it.onTemplateConfigLoadFailed(moduleId, error)
        }
    }

    /**
     * The cost is passed through untouched; this class does not measure it.
     */
    fun fireEngineNotReady(
        moduleId: String?,
        adInfo: AdInfo?,
        cost: Long,
        errorCode: Int
    ) {
        eventObservers.forEach {
            it.onEngineNotReady(moduleId, adInfo, cost, errorCode)
        }
    }

    /**
     * The scrollMode is forwarded unchanged as a Long.
     */
    fun fireViewCreateStart(moduleId: String?, adInfo: AdInfo?, scrollMode: Long) {
        eventObservers.forEach {
            it.onViewCreateStart(moduleId, adInfo, scrollMode)
        }
    }

    fun fireViewCreateSuccess(moduleId: String?, adInfo: AdInfo?) {
        eventObservers.forEach {
            it.onViewCreateSuccess(moduleId, adInfo)
        }
    }

    fun fireViewCreateFailed(
        moduleId: String?,
        adInfo: AdInfo?,
        errorCode: Int
    ) {
        eventObservers.forEach {
            it.onViewCreateFailed(moduleId, adInfo, errorCode)
        }
    }

    fun fireEngineSoLoadSuccess(moduleId: String?, soVersion: Int) {
        eventObservers.forEach {
            it.onEngineSoLoadSuccess(moduleId, soVersion)
        }
    }

    fun fireEngineSoLoadFailed(moduleId: String?, soVersion: Int) {
        eventObservers.forEach {
            it.onEngineSoLoadFailed(moduleId, soVersion)
        }
    }

    fun fireViewWillShow(moduleId: String?, adInfo: AdInfo?) {
        eventObservers.forEach {
            it.onViewWillShow(moduleId, adInfo)
        }
    }

    fun fireViewRenderFinish(moduleId: String?, adInfo: AdInfo?) {
        eventObservers.forEach {
            it.onViewRenderFinish(moduleId, adInfo)
        }
    }

    fun fireViewRenderTimeout(moduleId: String?, adInfo: AdInfo?) {
        eventObservers.forEach {
            it.onViewRenderTimeout(moduleId, adInfo)
        }
    }

    fun fireJsRuntimeError(moduleId: String?, adInfo: AdInfo?, errorMessage: String?) {
        eventObservers.forEach {
            it.onJsRuntimeError(moduleId, adInfo, errorMessage)
        }
    }

    /**
     * Implementers must define all sixteen callbacks, because none has a default body. Every
     * callback may receive a null moduleId and, where present, a null adInfo.
     */
    interface EventListener {
        fun onTemplateConfigLoadSuccess(moduleId: String?)
        fun onTemplateConfigLoadStart(moduleId: String?)
        fun onTemplateConfigLoadFailed(moduleId: String?, error: Int?)
        fun onEngineInitStart(moduleId: String?)
        fun onEngineInitFailed(moduleId: String?, errorCode: Int)
        fun onEngineInitSuccess(moduleId: String?)
        fun onEngineNotReady(moduleId: String?, adInfo: AdInfo?, cost: Long, errorCode: Int)
        fun onViewCreateStart(moduleId: String?, adInfo: AdInfo?, scrollMode: Long)
        fun onViewCreateSuccess(moduleId: String?, adInfo: AdInfo?)
        fun onViewCreateFailed(moduleId: String?, adInfo: AdInfo?, errorCode: Int)

        fun onEngineSoLoadSuccess(moduleId: String?, soVersion: Int)
        fun onEngineSoLoadFailed(moduleId: String?, soVersion: Int)
        fun onViewWillShow(moduleId: String?, adInfo: AdInfo?)
        fun onViewRenderFinish(moduleId: String?, adInfo: AdInfo?)
        fun onViewRenderTimeout(moduleId: String?, adInfo: AdInfo?)
        fun onJsRuntimeError(moduleId: String?, adInfo: AdInfo?, errorMessage: String?)
    }
}
